/*
 * Wraps an int index; of reuses the shared ZERO for 0 and allocates a new instance for any other
 * index.
 */
package com.lanrobex.office.powerpoint.style;

public class IndexValue extends BulletTypeProperty {
	
	public static final IndexValue ZERO = new IndexValue(0);

	public IndexValue(int index) {
		super(index);
	}

	public static IndexValue of(int index) {
		if (index == 0) {
			return ZERO;
		} else {
			return new IndexValue(index);
		}
	}

}
