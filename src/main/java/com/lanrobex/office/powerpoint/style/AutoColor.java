/*
 * Marks a color as automatic: isAuto is true, resolve always throws UnsupportedOperationException,
 * and it matches only other AutoColor instances.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.geom.ColorMap;

class AutoColor extends ColorValue {
	
	public AutoColor() {
	}

	@Override
	public final int resolve(ColorMap colorMap) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean isAuto() {
		return true;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		return AutoColor.class.isInstance(other);
	}	
	
	@Override
	public String toString() {
		return "Color(auto)";		
	}
	
}
