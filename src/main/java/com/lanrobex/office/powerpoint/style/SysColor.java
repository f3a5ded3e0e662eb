/*
 * Keeps a SystemColor symbolically. Two instances match only when they hold the identical
 * SystemColor constant, and toString shows it as SysColor(name).
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.SystemColor;
import com.lanrobex.office.powerpoint.geom.ColorMap;

class SysColor extends ColorValue {
	
	private SystemColor sysColor;

	public SysColor(SystemColor sysColor) {
		this.sysColor = sysColor;
	}

	@Override
	public final int resolve(ColorMap colorMap) {
		return TRANSPARENT.resolve(colorMap);
	}

	@Override
	public final boolean matches(EmptyValue other) {
		if (SysColor.class.isInstance(other)) { 
			SysColor otherStyleRef = (SysColor) other;
			return otherStyleRef.sysColor == sysColor;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "SysColor(" + sysColor + ")";		
	}
	
}
