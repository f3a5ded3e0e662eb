/*
 * Adapter that defers color-map lookup: each getStyleInfo call resolves the owner's EffectStyle
 * and returns that style's color map.
 */
package com.lanrobex.office.powerpoint.shapestyle;

import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.geom.ColorMapSource;

final class OutlineStyleSource implements ColorMapSource {
	final OutlineStyle owner;

	OutlineStyleSource(OutlineStyle paramOutlineStyle) {
		owner = paramOutlineStyle;
	}

	@Override
	public final ColorMap getStyleInfo() {
		return owner.getOutlineStyle().getStyleInfo();
	}
}
