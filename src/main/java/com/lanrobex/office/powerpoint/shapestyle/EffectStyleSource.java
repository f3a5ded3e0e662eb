/*
 * Adapter that defers color-map lookup: each getStyleInfo call resolves the owner's ThemeStyle and
 * returns that style's color map.
 */
package com.lanrobex.office.powerpoint.shapestyle;

import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.geom.ColorMapSource;

final class EffectStyleSource implements ColorMapSource {
	final EffectStyle owner;

	EffectStyleSource(EffectStyle paramEffectStyle) {
		owner = paramEffectStyle;
	}

	@Override
	public final ColorMap getStyleInfo() {
		return owner.getEffectStyle().getStyleInfo();
	}
}
