/*
 * Accumulates a theme's parts through setter and add calls made in any order, then hands
 * everything to ThemePart.create in one build call. Colours and fonts are kept in keyed maps, so a
 * later call for the same key replaces the earlier value. The four style lists keep call order and
 * also keep duplicates.
 */
package com.lanrobex.office.powerpoint.geom.shapestyle;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.geom.SchemeColor;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.LinePropertySet;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects a theme's colours, fonts and styles, then makes the {@link ThemePart}.
 */
public final class ThemeBuilder {

	/**
	 * EnumMap iterates keys in SchemeColor declaration order, whatever order the colours were set
	 * in.
	 */
	private final Map<SchemeColor, ColorValue> colors = new EnumMap<SchemeColor, ColorValue>(SchemeColor.class);
	/**
	 * Keyed by script name, so setting "latin" twice keeps only the second typeface.
	 */
	private final Map<String, String> majorFonts = new HashMap<String, String>();
	private final Map<String, String> minorFonts = new HashMap<String, String>();
	private final List<LevelProperty> fillStyles = new ArrayList<LevelProperty>();
	private final List<LinePropertySet> lineStyles = new ArrayList<LinePropertySet>();
	private final List<EmptyValue> effectStyles = new ArrayList<EmptyValue>();
	private final List<LevelProperty> backgroundFillStyles = new ArrayList<LevelProperty>();

	public final void setSchemeColor(SchemeColor name, ColorValue color) {
		colors.put(name, color);
	}

	/**
	 * @param script
	 *            "latin", "ea" or "cs"
	 */
	public final void setMajorFont(String script, String typeface) {
		majorFonts.put(script, typeface);
	}

	public final void setMinorFont(String script, String typeface) {
		minorFonts.put(script, typeface);
	}

	public final void addFillStyle(LevelProperty fill) {
		fillStyles.add(fill);
	}

	public final void addLineStyle(LinePropertySet line) {
		lineStyles.add(line);
	}

	public final void addEffectStyle(EmptyValue effect) {
		effectStyles.add(effect);
	}

	public final void addBackgroundFillStyle(LevelProperty fill) {
		backgroundFillStyles.add(fill);
	}

	/**
	 * Passes the builder's own map and list objects along with the context. Calling it again after
	 * more changes passes the updated contents.
	 */
	public final ThemePart build(PPTContext context) {
		return ThemePart.create(context, colors, majorFonts, minorFonts, fillStyles, lineStyles,
				effectStyles, backgroundFillStyles);
	}
}
