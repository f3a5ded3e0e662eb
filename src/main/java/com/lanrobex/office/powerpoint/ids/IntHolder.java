/*
 * Mutable box whose public int field can be updated in place.
 */
package com.lanrobex.office.powerpoint.ids;

public final class IntHolder {
	public int value;

	@Override
	public final String toString() {
		return String.valueOf(this.value);
	}
}
