/*
 * Reference to an AutoNumberScheme plus an index, built only through the static factories since
 * the constructor is private.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.types.AutoNumberScheme;

public final class ShapeRef extends BulletStyleProperty {
	
	private AutoNumberScheme palette;
	private int index;

	private ShapeRef(AutoNumberScheme palette, int index) {
		this.palette = palette;
		this.index = index;
	}

	/**
	 * The index defaults to 1 when none is given.
	 */
	public static ShapeRef of(AutoNumberScheme palette) {
		return new ShapeRef(palette, 1);
	}

	public static ShapeRef ofIndexed(AutoNumberScheme palette, int index) {
		return new ShapeRef(palette, index);
	}	
	
	public final AutoNumberScheme getPalette() {
		return palette;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		if (other instanceof ShapeRef) {
			ShapeRef ref = (ShapeRef) other;
			// The scheme is compared by identity and the index by value.
			return ref.palette == palette && ref.index == index; 
		} else {
			return false;
		}
	}

	public final int getIndex() {
		return index;
	}

}
