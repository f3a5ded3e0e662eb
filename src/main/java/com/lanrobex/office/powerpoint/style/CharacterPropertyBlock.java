/*
 * Holds the run properties of text and builds the shared DEFAULTS set once at class load, with
 * values for twelve ids; every other id stays unset, so getProperty returns null for it.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.types.CapsMode;
import com.lanrobex.office.powerpoint.types.EmphasisStyle;
import com.lanrobex.office.powerpoint.types.StrikeType;
import com.lanrobex.office.powerpoint.geom.SchemeColor;

/**
 * The properties of a run of text (ids 101 to 131: size, bold, italic, fill, underline, strike,
 * caps, spacing, baseline and fonts).
 */
public final class CharacterPropertyBlock extends ParagraphPropertyContainer {

	/** The run properties that hold where nothing else says otherwise: 18 point text colour. */
	public static final CharacterPropertyBlock DEFAULTS = new CharacterPropertyBlock();

	static {
		// DEFAULTS is one shared set, so a later set call on it changes the defaults for every
		// user.
		DEFAULTS.set(101, BoolProperty.FALSE);
		// 1800 gives the 18 points of the DEFAULTS comment, counted in hundredths of a point.
		DEFAULTS.set(104, Width.of(3, 1800));
		DEFAULTS.set(105, BoolProperty.FALSE);
		DEFAULTS.set(106, BoolProperty.FALSE);
		DEFAULTS.set(107, new ColorProperty(ColorValue.fromStyleColor(SchemeColor.Text1)));
		DEFAULTS.set(110, BulletSizeModeProperty.of(EmphasisStyle.NONE));
		DEFAULTS.set(112, LevelProperty.NONE);
		DEFAULTS.set(113, BulletSizeModeProperty.of(StrikeType.None));
		DEFAULTS.set(116, BulletSizeModeProperty.of(CapsMode.None));
		DEFAULTS.set(117, Width.of(3, 0));
		DEFAULTS.set(118, BoolProperty.FALSE);
		DEFAULTS.set(119, Width.of(1, 0));
	}
}
