/*
 * Fixed packed ARGB color: resolve returns the stored int without consulting the ColorMap, and
 * matching compares the whole int, so colors differing only in alpha do not match.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.geom.ColorMap;

class RgbColor extends ColorValue {

	private int value;

	public RgbColor(int value) {
		super();
		this.value = value;
	}

	@Override
	public final int resolve(ColorMap colorMap) {
		return value;
	}	
	
	@Override
	public final boolean matches(EmptyValue other) {
		if (RgbColor.class.isInstance(other)) {
			RgbColor otherColor = (RgbColor) other;
			return value == otherColor.value;
		} else {
			return false;
		}
	}	

	@Override
	public String toString() {
		return "0x" + Integer.toHexString(value) + ")";		
	}
	
}
