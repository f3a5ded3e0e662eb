/*
 * Holds a theme built once through create. Callers resolve scheme colours through resolve, which
 * supplies fallbacks for the text and background names. They look up fill and line styles by
 * 1-based style index, where numbers above 1000 select background fills. They get major or minor
 * fonts per script as a FontPropertySet. All lookups read the copied collections and change
 * nothing, and an index out of range yields null rather than an exception.
 */
package com.lanrobex.office.powerpoint.shapestyle;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.geom.ColorMapSource;
import com.lanrobex.office.powerpoint.geom.SchemeColor;
import com.lanrobex.office.powerpoint.style.ColorProperties;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.FontPropertySet;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.NoLineProps;
import com.lanrobex.office.powerpoint.style.LinePropertySet;
import com.lanrobex.office.powerpoint.style.StringProperty;
import com.lanrobex.office.powerpoint.text.script.ScriptType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A theme: its colour scheme, its major and minor fonts by script, and its fill, line, effect and
 * background fill styles, which shapes refer to by index.
 */
public final class ThemePart extends ContextObject implements ColorMapSource, ColorMap {

	/**
	 * After create, this is an EnumMap.
	 */
	private final Map<SchemeColor, ColorValue> colors;
	/**
	 * Typeface names keyed by "latin", "ea" or "cs"; the method font reads them.
	 */
	private final Map<String, String> majorFonts;
	private final Map<String, String> minorFonts;
	/**
	 * Both fill lists are reached through 1-based indexes in getStyle.
	 */
	private final List<LevelProperty> fillStyles;
	private final List<LinePropertySet> lineStyles;
	private final List<EmptyValue> effectStyles;
	private final List<LevelProperty> backgroundFillStyles;

	/**
	 * Makes a theme of copies of the given colours, fonts and styles.
	 */
	public static ThemePart create(PPTContext context, Map<SchemeColor, ColorValue> colors,
			Map<String, String> majorFonts, Map<String, String> minorFonts, List<LevelProperty> fillStyles,
			List<LinePropertySet> lineStyles, List<EmptyValue> effectStyles,
			List<LevelProperty> backgroundFillStyles) {
		// Building an empty EnumMap from the key class and then calling putAll also works for an
		// empty source map, which the EnumMap(Map) constructor rejects unless it is given an
		// EnumMap. All the copies are shallow, so the style objects are shared with the caller.
		EnumMap<SchemeColor, ColorValue> colorCopy = new EnumMap<SchemeColor, ColorValue>(SchemeColor.class);
		colorCopy.putAll(colors);
		return new ThemePart(context, colorCopy,
				new HashMap<String, String>(majorFonts), new HashMap<String, String>(minorFonts),
				new ArrayList<LevelProperty>(fillStyles), new ArrayList<LinePropertySet>(lineStyles),
				new ArrayList<EmptyValue>(effectStyles), new ArrayList<LevelProperty>(backgroundFillStyles));
	}

	/**
	 * This constructor is reached only through create, so the theme owns the collections it
	 * stores.
	 */
	private ThemePart(PPTContext context, Map<SchemeColor, ColorValue> colors, Map<String, String> majorFonts,
			Map<String, String> minorFonts, List<LevelProperty> fillStyles, List<LinePropertySet> lineStyles,
			List<EmptyValue> effectStyles, List<LevelProperty> backgroundFillStyles) {
		super(context);
		this.colors = colors;
		this.majorFonts = majorFonts;
		this.minorFonts = minorFonts;
		this.fillStyles = fillStyles;
		this.lineStyles = lineStyles;
		this.effectStyles = effectStyles;
		this.backgroundFillStyles = backgroundFillStyles;
	}

	@Override
	public final ColorMap getStyleInfo() {
		// The theme serves as its own colour map.
		return this;
	}

	/**
	 * A scheme colour of the theme. The text and background names fall back to the dark and light
	 * colours they stand for in a default colour map.
	 */
	@Override
	public final ColorValue resolve(SchemeColor schemeColor) {
		// For example, a theme without Text1 returns Dark1, and if Dark1 is missing too, it
		// returns TRANSPARENT. StyleColor returns PLACEHOLDER. The method never hands back null.
		ColorValue color = colors.get(schemeColor);
		if (color == null) {
			switch (schemeColor) {
			case Text1:
				color = colors.get(SchemeColor.Dark1);
				break;
			case Background1:
				color = colors.get(SchemeColor.Light1);
				break;
			case Text2:
				color = colors.get(SchemeColor.Dark2);
				break;
			case Background2:
				color = colors.get(SchemeColor.Light2);
				break;
			case StyleColor:
				color = ColorValue.PLACEHOLDER;
				break;
			default:
				break;
			}
		}
		return color == null ? ColorValue.TRANSPARENT : color;
	}

	/**
	 * A fill by style index: 0 none, 1 to 999 the fill styles, 1001 and up the background fills.
	 */
	public final EmptyValue getStyle(int index) {
		// For example, 3 returns fillStyles[2], 1001 returns backgroundFillStyles[0], and 1000 or
		// any negative index returns null unless a list has that entry. 0 returns NoLineProps.
		if (index == 0) {
			return NoLineProps.getInstance();
		} else if (index > 1000) {
			return pick(backgroundFillStyles, index - 1001);
		}
		return pick(fillStyles, index - 1);
	}

	/**
	 * A line style by style index (1 and up).
	 */
	public final LinePropertySet getRawStyle(int index) {
		// Index 0 or less, or one past the list, returns null.
		return pick(lineStyles, index - 1);
	}

	/**
	 * The fill style of a style index; used by table style references.
	 */
	public final EmptyValue getValueAt(int index) {
		return getStyle(index);
	}

	/**
	 * The colours of a table part by style index: its fill under 1804.
	 */
	public final ColorProperties getColor(int index) {
		ColorProperties properties = new ColorProperties();
		EmptyValue fill = getStyle(index);
		// An out-of-range index makes getStyle return null, and the properties are then returned
		// empty.
		if (fill != null) {
			properties.set(1804, fill);
		}
		return properties;
	}

	public final FontPropertySet getMajorFont(Locale locale, ScriptType script) {
		return font(majorFonts, script);
	}

	public final FontPropertySet getMinorFont(Locale locale, ScriptType script) {
		return font(minorFonts, script);
	}

	private static FontPropertySet font(Map<String, String> fonts, ScriptType script) {
		// For example, EAST_ASIAN reads "ea", and an absent or empty value falls back to "latin".
		// If that is missing too, the returned font has no typeface set.
		String key = script == ScriptType.EAST_ASIAN ? "ea" : script == ScriptType.COMPLEX_SCRIPT ? "cs" : "latin";
		String typeface = fonts.get(key);
		if (typeface == null || typeface.length() == 0) {
			typeface = fonts.get("latin");
		}
		FontPropertySet font = new FontPropertySet();
		if (typeface != null && typeface.length() > 0) {
			font.set(1701, new StringProperty(typeface));
		}
		return font;
	}

	private static <T> T pick(List<T> list, int index) {
		// This is a bounds check, so bad indexes give null instead of an
		// IndexOutOfBoundsException.
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}
}
