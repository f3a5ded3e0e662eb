/*
 * Converts the color choice found on several DrawingML elements into a ColorValue. Every overload
 * checks the same six color kinds in one fixed order, scRGB, sRGB, HSL, system, scheme and preset,
 * and returns for the first one present or null when none is set. Hex colors are parsed from their
 * character data with Integer.valueOf in base 16, while scheme and preset names go through
 * AttributeValueParser. Only the StyleMatrixReference overload applies alpha modifiers; the others
 * return opaque values.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.PositiveFixedPercentage;
import com.lanrobex.office.powerpoint.geom.SchemeColor;
import com.lanrobex.office.powerpoint.drawingml.elements.Color;
import com.lanrobex.office.powerpoint.drawingml.elements.GradientStop;
import com.lanrobex.office.powerpoint.drawingml.elements.ScRgbColor;
import com.lanrobex.office.powerpoint.drawingml.elements.SolidColorFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.drawingml.elements.TableStyleTextStyle;
import com.lanrobex.office.powerpoint.style.ColorValue;

public final class ReferenceUtils {

	/**
	 * Only the first non-null color field is used, so an element that carried both an sRGB and a
	 * scheme color resolves to the sRGB one. The argument must be non-null.
	 */
	public static ColorValue toColorValue(Color color) {
		if (color.scrgbColor != null) {
			ScRgbColor scrgbColor = color.scrgbColor;
			// The three scRGB components are passed through unchanged; fromRgbPercent interprets
			// them as percentages.
			return ColorValue.fromRgbPercent(scrgbColor.red,
					scrgbColor.green, scrgbColor.blue);
		}
		else if (color.srgbColor != null) {
			// The hex text is read as a base 16 number, so for example FF8000 gives 16744448,
			// which is red 255, green 128, blue 0; text that is not hex makes Integer.valueOf
			// throw NumberFormatException.
			int rgb = Integer.valueOf(new String(color.srgbColor.value), 16);
			return ColorValue.fromRgb(rgb);
		}
		else if (color.hslColor != null) {
			return ColorValue.fromHsl(color.hslColor.hue,
					color.hslColor.saturation, color.hslColor.luminance);
		}
		else if (color.sysColor != null) {
			// lastColor is read without a null check, so a system color must carry it, even if
			// empty. When it is empty the StyleColor scheme color is used; otherwise the cached
			// hex value is parsed like an sRGB value.
			if (color.sysColor.lastColor.length == 0) {
				return ColorValue.fromStyleColor(SchemeColor.StyleColor);
			}
			else {
				int rgb = Integer.valueOf(new String(color.sysColor.lastColor),
						16);
				return ColorValue.fromRgb(rgb);
			}
		}
		else if (color.schemeColor != null) {
			return ColorValue.fromStyleColor(AttributeValueParser.parseSchemeColor(color.schemeColor.value));
		}
		else if (color.presetColor != null) {
			return ColorValue.fromPalette(AttributeValueParser.parsePresetColor(color.presetColor.value));
		}

		// Reached when no color field is set; LinePropertyConverter passes this null on into
		// ColorProperty or BlipFill unchanged.
		return null;
	}

	/**
	 * Same precedence and null result as the Color overload, read from the gradient stop's own
	 * color fields.
	 */
	public static ColorValue toColorValue(GradientStop grad) {
		if (grad.scrgbClr != null) {
			ScRgbColor scrgbColor = grad.scrgbClr;
			return ColorValue.fromRgbPercent(scrgbColor.red,
					scrgbColor.green, scrgbColor.blue);
		}
		else if (grad.srgbClr != null) {
			int rgb = Integer.valueOf(new String(grad.srgbClr.value), 16);
			return ColorValue.fromRgb(rgb);
		}
		else if (grad.hslClr != null) {
			return ColorValue.fromHsl(grad.hslClr.hue,
					grad.hslClr.saturation, grad.hslClr.luminance);
		}
		else if (grad.sysClr != null) {
			if (grad.sysClr.lastColor.length == 0) {
				return ColorValue.fromStyleColor(SchemeColor.StyleColor);
			}
			else {
				int rgb = Integer.valueOf(new String(grad.sysClr.lastColor),
						16);
				return ColorValue.fromRgb(rgb);
			}
		}
		else if (grad.schemeClr != null) {
			return ColorValue.fromStyleColor(AttributeValueParser.parseSchemeColor(grad.schemeClr.value));
		}
		else if (grad.prstClr != null) {
			return ColorValue.fromPalette(AttributeValueParser.parsePresetColor(grad.prstClr.value));
		}

		return null;
	}

	/**
	 * Same precedence and null result as the Color overload, read from the solid fill's color
	 * fields.
	 */
	public static ColorValue toColorValue(SolidColorFillProperties solidFill) {
		if (solidFill.scRgbColor != null) {
			ScRgbColor scrgbColor = solidFill.scRgbColor;
			return ColorValue.fromRgbPercent(scrgbColor.red,
					scrgbColor.green, scrgbColor.blue);
		}
		else if (solidFill.srgbColor != null) {
			int rgb = Integer.valueOf(new String(solidFill.srgbColor.value), 16);
			return ColorValue.fromRgb(rgb);
		}
		else if (solidFill.hslColor != null) {
			return ColorValue.fromHsl(solidFill.hslColor.hue,
					solidFill.hslColor.saturation, solidFill.hslColor.luminance);
		}
		else if (solidFill.sysColor != null) {
			if (solidFill.sysColor.lastColor.length == 0) {
				return ColorValue.fromStyleColor(SchemeColor.StyleColor);
			}
			else {
				int rgb = Integer.valueOf(new String(
						solidFill.sysColor.lastColor), 16);
				return ColorValue.fromRgb(rgb);
			}
		}
		else if (solidFill.schemeColor != null) {
			return ColorValue.fromStyleColor(AttributeValueParser.parseSchemeColor(solidFill.schemeColor.value));
		}
		else if (solidFill.presetColor != null) {
			return ColorValue.fromPalette(AttributeValueParser.parsePresetColor(solidFill.presetColor.value));
		}

		return null;
	}

	/**
	 * Unlike the other overloads, this one keeps transparency. For scRGB, sRGB and system colors,
	 * the first entry of the alpha list is passed to the Argb factories. HSL, scheme and preset
	 * colors are returned without it.
	 */
	public static ColorValue toColorValue(StyleMatrixReference ref) {
		if (ref.scRgbColor != null) {
			ScRgbColor scrgbColor = ref.scRgbColor;
			if (!scrgbColor.alphaList.isEmpty()) {
				// Only the first alpha entry counts, and it is cast to PositiveFixedPercentage, so
				// an entry of another type throws ClassCastException.
				int alphaPct = ((PositiveFixedPercentage) scrgbColor.alphaList.get(0)).value;
				return ColorValue.fromArgbPercent(alphaPct, scrgbColor.red,
						scrgbColor.green, scrgbColor.blue);
			}
			else {
				return ColorValue.fromRgbPercent(scrgbColor.red,
						scrgbColor.green, scrgbColor.blue);
			}
		}
		else if (ref.srgbColor != null) {
			// The RGB value is parsed before the alpha check so both returns share it. Unlike
			// scRGB, the alpha here goes with the parsed integer to fromArgb rather than to a
			// percent factory.
			int rgb = Integer.valueOf(new String(ref.srgbColor.value), 16);
			if (!ref.srgbColor.alphas.isEmpty()) {
				int alphaPct = ((PositiveFixedPercentage) ref.srgbColor.alphas.get(0)).value;
				return ColorValue.fromArgb(alphaPct, rgb);
			}
			else {
				return ColorValue.fromRgb(rgb);
			}
		}
		else if (ref.hslColor != null) {
			return ColorValue.fromHsl(ref.hslColor.hue,
					ref.hslColor.saturation, ref.hslColor.luminance);
		}
		else if (ref.sysColor != null) {
			// An empty cached color takes the StyleColor fallback and ignores any alpha entries,
			// because alphas are read only on the hex path.
			if (ref.sysColor.lastColor.length == 0) {
				return ColorValue.fromStyleColor(SchemeColor.StyleColor);
			}
			else {
				int rgb = Integer.valueOf(new String(ref.sysColor.lastColor),
						16);
				if (!ref.sysColor.alphas.isEmpty()) {
					int alphaPct = ((PositiveFixedPercentage) ref.sysColor.alphas.get(0)).value;
					return ColorValue.fromArgb(alphaPct, rgb);
				}
				else {
					return ColorValue.fromRgb(rgb);
				}
			}
		}
		else if (ref.schemeColor != null) {
			return ColorValue.fromStyleColor(AttributeValueParser.parseSchemeColor(ref.schemeColor.value));
		}
		else if (ref.presetColor != null) {
			return ColorValue.fromPalette(AttributeValueParser.parsePresetColor(ref.presetColor.value));
		}

		return null;
	}

	/**
	 * Same precedence and null result as the Color overload, read from the table text style's
	 * color fields.
	 */
	public static ColorValue toColorValue(TableStyleTextStyle style) {
		if (style.scrgbColor != null) {
			ScRgbColor scrgbColor = style.scrgbColor;
			return ColorValue.fromRgbPercent(scrgbColor.red,
					scrgbColor.green, scrgbColor.blue);
		}
		else if (style.srgbColor != null) {
			int rgb = Integer.valueOf(new String(style.srgbColor.value), 16);
			return ColorValue.fromRgb(rgb);
		}
		else if (style.hslColor != null) {
			return ColorValue.fromHsl(style.hslColor.hue,
					style.hslColor.saturation, style.hslColor.luminance);
		}
		else if (style.sysColor != null) {
			if (style.sysColor.lastColor.length == 0) {
				return ColorValue.fromStyleColor(SchemeColor.StyleColor);
			}
			else {
				int rgb = Integer.valueOf(new String(style.sysColor.lastColor),
						16);
				return ColorValue.fromRgb(rgb);
			}
		}
		else if (style.schemeColor != null) {
			return ColorValue.fromStyleColor(AttributeValueParser.parseSchemeColor(style.schemeColor.value));
		}
		else if (style.presetColor != null) {
			return ColorValue.fromPalette(AttributeValueParser.parsePresetColor(style.presetColor.value));
		}

		return null;
	}
}
