/*
 * Translates a parsed DrawingML line element into a LinePropertySet. It reads each optional field
 * in turn and writes a value under a fixed numeric id, so absent fields leave their id unset.
 * Enumerated attribute strings are matched against literal tokens, either in if/else chains that
 * fall back to a default for unknown tokens or in three private parse helpers that return null
 * instead. Fill and color work is handed to FillConverter, AttributeValueParser and
 * ReferenceUtils, the last of which turns color fields into ColorValue objects. No state is kept
 * between calls.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.LineProperties;

import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.ColorProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.DashProperties;
import com.lanrobex.office.powerpoint.style.FillProperties;
import com.lanrobex.office.powerpoint.style.IntProperty;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.NoLineProps;
import com.lanrobex.office.powerpoint.drawing.BlipFill;
import com.lanrobex.office.powerpoint.style.LinePropertySet;
import com.lanrobex.office.powerpoint.style.Width;
import com.lanrobex.office.powerpoint.types.ArrowWidth;
import com.lanrobex.office.powerpoint.types.CompoundLineType;
import com.lanrobex.office.powerpoint.style.types.LineAlignment;
import com.lanrobex.office.powerpoint.types.LineCap;
import com.lanrobex.office.powerpoint.types.LineEndType;
import com.lanrobex.office.powerpoint.types.LineJoin;
import com.lanrobex.office.powerpoint.types.PatternFillType;
import com.lanrobex.office.powerpoint.types.TextSizeLevel;

/**
 * Maps a LineProperties element to a LinePropertySet keyed by numeric property ids. A property
 * is set only when its source field is present.
 */
public final class LinePropertyConverter {
	/**
	 * Returns null for any token outside the six listed, including null input, and callers pass
	 * that null straight into BulletSizeModeProperty.of.
	 */
	private static LineEndType parseLineEndType(String val) {
		if ("arrow".equals(val))
			return LineEndType.ARROW;
		if ("diamond".equals(val))
			return LineEndType.DIAMOND;
		if ("none".equals(val))
			return LineEndType.NONE;
		if ("oval".equals(val))
			return LineEndType.OVAL;
		if ("stealth".equals(val))
			return LineEndType.STEALTH;
		if ("triangle".equals(val))
			return LineEndType.TRIANGLE;

		return null;
	}

	/**
	 * The source must be non-null because its fields are read at once. Each block writes its own
	 * ids (1801 to 1814, none shared between blocks), so the blocks can be reordered without one
	 * overwriting another.
	 */
	public static LinePropertySet convert(final LineProperties source) {
		LinePropertySet props = new LinePropertySet();

		// A width of 0 is treated the same as a missing width, so an explicit zero width writes no
		// 1801 entry.
		if (source.width != 0) {
			props.set(1801,
					Width.of(2, source.width));
		}

		if (source.capType != null) {
			// Unrecognized cap tokens keep Square, the initial value, so the explicit sq branch
			// gives the same result as any unknown token.
			LineCap cap = LineCap.Square;

			if ("flat".equals(source.capType)) {
				cap = LineCap.Flat;
			}
			else if ("rnd".equals(source.capType)) {
				cap = LineCap.Round;
			}
			else if ("sq".equals(source.capType)) {
				cap = LineCap.Square;
			}

			props.set(1813, BulletSizeModeProperty.of(cap));
		}

		if (source.compoundType != null) {
			// Any compound token not listed keeps SINGLE_LINE, so for example "foo" and "sng"
			// store the same value under 1802.
			CompoundLineType type = CompoundLineType.SINGLE_LINE;

			if ("dbl".equals(source.compoundType)) {
				type = CompoundLineType.DOUBLE_LINES;
			}
			else if ("sng".equals(source.compoundType)) {
				type = CompoundLineType.SINGLE_LINE;
			}
			else if ("thickThin".equals(source.compoundType)) {
				type = CompoundLineType.THICK_THIN_LINES;
			}
			else if ("thinThick".equals(source.compoundType)) {
				type = CompoundLineType.THIN_THICK_LINES;
			}
			else if ("tri".equals(source.compoundType)) {
				type = CompoundLineType.THIN_THICK_THIN_LINES;
			}

			props.set(1802, BulletSizeModeProperty.of(type));
		}

		if (source.alignment != null) {
			// Only "in" changes the result; every other token, including "ctr", stores CENTER.
			LineAlignment align = LineAlignment.CENTER;

			if ("ctr".equals(source.alignment)) {
				align = LineAlignment.CENTER;
			}
			else if ("in".equals(source.alignment)) {
				align = LineAlignment.INSET;
			}

			props.set(1814, BulletSizeModeProperty.of(align));
		}

		// Collects at most one fill because the branches below are exclusive, tried in the order
		// no fill, solid, gradient, pattern; a solid fill is ignored whenever noFill is also
		// present.
		LevelProperty value = null;
		new FillConverter();

		if (source.noFill != null) {
			value = NoLineProps.getInstance();
		}
		else if (source.solidFill != null) {
			// An index of -1 means none was resolved, so the color is stored on its own; any other
			// index is attached as an IntProperty.
			int index = FillConverter.resolveSolidFillIndex(source.solidFill);
			if (index == -1) {
				value = new ColorProperty(ReferenceUtils.toColorValue(source.solidFill));
			}
			else {
				value = new ColorProperty(ReferenceUtils.toColorValue(source.solidFill), IntProperty.of(index));
			}
		}
		else if (source.gradientFill != null) {
			// A gradient with neither linear nor path data leaves value null, and then no 1804
			// entry is written.
			if (source.gradientFill.linear != null) {
				value = FillConverter.convertLinearGradient(source.gradientFill);
			}
			else if (source.gradientFill.path != null) {
				value = FillConverter.convertPathGradient(source.gradientFill);
			}
		}
		else if (source.patternFill != null) {
			// Pct5 is used when the pattern has no preset.
			PatternFillType type = PatternFillType.Pct5;

			if (source.patternFill.prst != null) {
				type = AttributeValueParser.parsePatternFillType(source.patternFill.prst);
			}

			ColorValue fgColor = ReferenceUtils
					.toColorValue(source.patternFill.fgClr);
			ColorValue bgColor = ReferenceUtils
					.toColorValue(source.patternFill.bgClr);
			// BlipFill takes the background color before the foreground color, the reverse of the
			// order they are read in.
			value = new BlipFill(type, bgColor, fgColor);
		}

		if (value != null) {
			props.set(1804, value);
		}

		// A preset dash takes priority: when presetDash exists, customDash is never looked at,
		// even if presetDash has no value and nothing is written under 1803.
		if (source.presetDash != null) {
			if (source.presetDash.value != null) {
				final String val = source.presetDash.value;

				// Tokens not in the list below store SOLID.
				FillProperties prop = FillProperties.SOLID;

				if ("dash".equals(val)) {
					prop = FillProperties.DASH;
				}
				else if ("dashDot".equals(val)) {
					prop = FillProperties.DASH_DOT;
				}
				else if ("dot".equals(val)) {
					prop = FillProperties.DOT;
				}
				else if ("lgDash".equals(val)) {
					prop = FillProperties.LG_DASH;
				}
				else if ("lgDashDot".equals(val)) {
					prop = FillProperties.LG_DASH_DOT;
				}
				else if ("lgDashDotDot".equals(val)) {
					prop = FillProperties.LG_DASH_DOT_DOT;
				}
				else if ("solid".equals(val)) {
					prop = FillProperties.SOLID;
				}
				else if ("sysDash".equals(val)) {
					prop = FillProperties.SYS_DASH;
				}
				else if ("sysDashDot".equals(val)) {
					prop = FillProperties.SYS_DASH_DOT;
				}
				else if ("sysDashDotDot".equals(val)) {
					prop = FillProperties.SYS_DASH_DOT_DOT;
				}
				else if ("sysDot".equals(val)) {
					prop = FillProperties.SYS_DOT;
				}

				props.set(1803,prop);
			}
		}
		else {
			if (source.customDash != null) {
				// Only the presence of a custom dash is recorded; DashProperties is built with
				// null rather than from the contents of customDash.
				DashProperties prop = new DashProperties(null);
				props.set(1803,prop);
			}
		}

		// Joins are exclusive, checked round, then bevel, then miter. A miter join writes its
		// limit under 1812 and writes nothing under 1811.
		if (source.roundJoin != null) {
			props.set(1811,
					BulletSizeModeProperty.of(LineJoin.Round));
		}
		else if (source.bevelJoin != null) {
			props.set(1811,
					BulletSizeModeProperty.of(LineJoin.Bevel));
		}
		else if (source.miterJoin != null) {
			props.set(1812, IntProperty
					.of(source.miterJoin.limit));
		}

		// Type, width and length of a line end are set independently, so a headEnd with only a
		// width writes only 1807.
		if (source.headEnd != null) {
			if (source.headEnd.type != null) {
				props.set(1805,
						BulletSizeModeProperty.of(parseLineEndType(source.headEnd.type)));
			}

			if (source.headEnd.width != null) {
				props.set(1807,
						BulletSizeModeProperty.of(parseArrowWidth(source.headEnd.width)));
			}

			if (source.headEnd.length != null) {
				props.set(1806,
						BulletSizeModeProperty.of(parseArrowLength(source.headEnd.length)));
			}
		}

		// Same scheme as the head end, moved to ids 1808 to 1810, with length under 1809 and width
		// under 1810.
		if (source.tailEnd != null) {
			if (source.tailEnd.type != null) {
				props.set(1808,
						BulletSizeModeProperty.of(parseLineEndType(source.tailEnd.type)));
			}

			if (source.tailEnd.width != null) {
				props.set(1810,
						BulletSizeModeProperty.of(parseArrowWidth(source.tailEnd.width)));
			}

			if (source.tailEnd.length != null) {
				props.set(1809,
						BulletSizeModeProperty.of(parseArrowLength(source.tailEnd.length)));
			}
		}

		return props;
	}

	/**
	 * Accepts only lg, med and sm and returns null for anything else.
	 */
	private static ArrowWidth parseArrowWidth(String val) {
		if ("lg".equals(val))
			return ArrowWidth.Large;
		if ("med".equals(val))
			return ArrowWidth.Medium;
		if ("sm".equals(val))
			return ArrowWidth.Small;

		return null;
	}

	/**
	 * Arrow lengths share the sm/med/lg tokens with widths but map to TextSizeLevel values.
	 */
	private static TextSizeLevel parseArrowLength(String val) {
		if ("lg".equals(val))
			return TextSizeLevel.Large;
		if ("med".equals(val))
			return TextSizeLevel.Medium;
		if ("sm".equals(val))
			return TextSizeLevel.Small;

		return null;
	}
}
