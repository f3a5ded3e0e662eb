/*
 * Computes the text of a list bullet and the horizontal position where paragraph text starts after
 * it. computeIndent gets the bullet's width from measureBullet, which renders the label with
 * formatBullet and asks the view's text measurer for its width. It then advances to a tab stop,
 * taken from the paragraph style or from the default tab width. formatBullet turns the last level
 * counter into letters, Roman numerals or digits for auto-numbered bullets, and otherwise uses the
 * bullet character.
 */
package com.lanrobex.office.powerpoint.ids;

import java.util.Locale;

import com.lanrobex.office.BulletText;
import com.lanrobex.office.powerpoint.style.ByteStream;
import com.lanrobex.office.powerpoint.style.BulletCharProperties;
import com.lanrobex.office.powerpoint.style.BulletStyleProperty;
import com.lanrobex.office.powerpoint.style.ShapeRef;
import com.lanrobex.office.powerpoint.resolve.ParagraphStyle;
import com.lanrobex.office.powerpoint.types.AutoNumberScheme;
import com.lanrobex.office.powerpoint.types.ParagraphAlignment;
import com.lanrobex.office.powerpoint.view.table.ListLevels;
import com.lanrobex.office.powerpoint.view.text2.ViewUnits;

public final class NumberingFormatter {
	
	public static float computeIndent(ListLevels levels,
			ViewUnits units, ParagraphStyle style) {
		ParagraphAlignment alignment = style == null ? null : style
				.getAlignment();
		// Bullet width in pixels: the full width for right-to-left paragraphs, half for centred
		// ones, and zero for right-aligned paragraphs or when no style is given.
		float f1;
		if (style != null && style.isRtl()) {
			f1 = measureBullet(levels, units,
					style);
		} else {
			f1 = 0;
			if (style != null && alignment != ParagraphAlignment.Right) {
				f1 = measureBullet(levels, units,
						style);
				if (alignment == ParagraphAlignment.Center) {
					f1 /= 2.0F;
				}
			}
		}
		float indent;
		float f3;
        float f4;
		if (style != null) {
		    int textIndent = style.getTextIndent();
			int marginLeft = style.getMarginLeft();
			f3 = units.emuToPixels(textIndent + marginLeft);
			indent = f3 + f1;
			f4 = units.emuToPixels(marginLeft);
			// When text would start at or beyond the left margin, it snaps to the style's next tab
			// stop after that point.
			if (indent >= f4) {
				indent = style.getNextTabStop(indent,
						units);
			} else {
				// Here the return becomes f4 - f3; for example, margin 10 px, text indent -20 px
				// (f3 = -10) and bullet 5 px give indent 15 and a result of 20.
				indent = f4 - f3 - f1;
			}
		} else {
			// Round up to the next default tab stop.
			f3 = units.emuToPixels(ByteStream.getDefaultTabWidth());
			double d = f3;
			// Example: bullet 30 px, tab 48 px: 30 / 48 = 0, so f4 = 0 < 30 and indent becomes 48
			// - 30 = 18, returning 48; a bullet of exactly 48 px stays at 48.
			f4 = (int) f1 / (int) (d + 0.5D) * f3;
			indent = f4;
			if (f4 < f1) {
				indent = f4 + f3;
			}
			indent -= f1;
		}
		// In the default-tab branch this undoes the subtraction above, so the result is the tab
		// stop itself.
		return f1 + indent;
	}

	// 1 -> "a", 26 -> "z", 27 -> "aa", ...
	/** Lower-case Roman numerals; values below 1 count as 1. */
	private static String toRoman(int value) {
		final int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
		final String[] digits = {"m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i"};
		StringBuilder builder = new StringBuilder();
		// Greedy subtraction from the largest value: 14 takes x, then iv, giving xiv.
		for (int k = 0, v = Math.max(1, value); k < values.length; k++) {
			for (; v >= values[k]; v -= values[k]) {
				builder.append(digits[k]);
			}
		}
		return builder.toString();
	}

	private static String toLetters(int value) {
		if (value <= 0) {
			value = 1;
		}
		value--;
		int i;
		
		// Values from 26 up use bijective base 26, built from the last letter backwards: 28
		// becomes 27, giving remainder 1 ('b') then 0 ('a'), so "ab".
		if (value >= 26) {
		    StringBuilder builder = new StringBuilder();
			while (value >= 0) {
				i = value % 26;
				value = value / 26 - 1;
				builder.insert(0, (char) (i + 97));
			}
			return builder.toString();
		} else {
			// 0 to 25 map straight to 'a' to 'z'.
			value += 97;
		}
		return Character.toString((char) value);
	}

	public static String formatBullet(ListLevels levels,
			ParagraphStyle style) {
		// A null levels argument is rejected before anything is read.
		if (levels == null) {
			throw new AssertionError();
		}
		BulletStyleProperty bulletStyle = style
				.getBullet();
		String bulletText = style.getBulletText();
		String label;
		String text;
		if (bulletStyle instanceof ShapeRef) {
		    ShapeRef shapeRef = (ShapeRef) bulletStyle;
			int[] levelValues = levels.levelValues;
			// The number shown is the counter in the last entry of levelValues.
			int i = levelValues[(levelValues.length - 1)];
			AutoNumberScheme scheme = shapeRef
					.getPalette();
			
			text = Integer.toString(i);
			switch (scheme) {
			// Schemes not listed below fall back to the plain Arabic number with no punctuation.
			default:
				label = text;
				break;
			case AlphaUpperCaseParenR:
				text = toLetters(i).toUpperCase(Locale.ROOT);
				 label = text + ")";
				break;
			case AlphaLowerCaseParenR:
				text = toLetters(i);
				 label = text + ")";
				break;
			case ArabicParenRight:
				text = Integer.toString(i);
				label = text + ")";
				break;
			case ArabicPeriod:
				text = Integer.toString(i);
				label = text + ".";
				break;
			case RomanUpperCasePeriod:
				text = toRoman(i).toUpperCase(Locale.ROOT);
				label = text + ".";
				break;
			case RomanLowerCasePeriod:
				text = toRoman(i);
				label = text + ".";
				break;
			}
		} else {
			// Any other bullet is cast to BulletCharProperties, and BulletText.compose combines
			// its bullet character with the style's bullet text.
			label = BulletText.compose("" + ((BulletCharProperties) bulletStyle).getBulletChar(),
					bulletText);
		}
		return label;
	}

	private static float measureBullet(ListLevels levels,
			ViewUnits units, ParagraphStyle style) {
		String str = formatBullet(levels,
				style);
		// The width is that of the fully formatted label, so suffixes such as ')' or '.' are
		// counted.
		return units.getTextMeasurer().textWidth(str);
	}
}
