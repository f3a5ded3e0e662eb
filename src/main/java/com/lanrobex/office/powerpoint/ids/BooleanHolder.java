/*
 * Mutable box whose public boolean field can be updated in place.
 */
package com.lanrobex.office.powerpoint.ids;

public final class BooleanHolder {
	public boolean value;

	@Override
	public final String toString() {
		return String.valueOf(this.value);
	}
}
