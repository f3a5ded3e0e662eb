/*
 * Color taken from a preset: resolve ignores the ColorMap and returns the preset's own color, and
 * two instances match only when they hold the identical preset constant.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.types.PresetColor;

class PaletteColor extends ColorValue {
	
	private PresetColor palette;

	public PaletteColor(PresetColor palette) {
		this.palette = palette;
	}

	@Override
	public final int resolve(ColorMap colorMap) {
		return palette.getColor();
	}

	@Override
	public final boolean matches(EmptyValue other) {
		return PaletteColor.class.isInstance(other) &&  ((PaletteColor) other).palette == palette;
	}

}
