/*
 * Turns DrawingML gradient fills into LinearGradientFill and PathGradientFill, and reads the first
 * alpha of a solid fill's colour. Both gradient conversions share stops, which fills parallel
 * colour and position lists in stop order, and tileMode, which picks mirroring from the flip
 * attribute. The linear variant then adds the angle, and the path variant adds the path type and
 * the focus rectangle.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawing.LinearGradientFill;
import com.lanrobex.office.powerpoint.drawing.PathGradientFill;
import com.lanrobex.office.powerpoint.drawingml.elements.GradientFillProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.GradientStop;
import com.lanrobex.office.powerpoint.drawingml.elements.PositiveFixedPercentage;
import com.lanrobex.office.powerpoint.drawingml.elements.RelativeRect;
import com.lanrobex.office.powerpoint.drawingml.elements.SolidColorFillProperties;
import com.lanrobex.office.powerpoint.style.AngleProperty;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.IntProperty;
import com.lanrobex.office.powerpoint.style.types.TileModeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts DrawingML gradient fills to the model, and finds the alpha of a solid fill.
 */
public final class FillConverter {

	/**
	 * @return the alpha of the fill's colour in thousandths of a percent, or -1 without one.
	 */
	public static int resolveSolidFillIndex(SolidColorFillProperties fill) {
		// The colour kinds are checked in a fixed order and only the first non-null one is used;
		// when none is set, alphas stays null and -1 is returned.
		List alphas = null;
		if (fill.srgbColor != null) {
			alphas = fill.srgbColor.alphas;
		} else if (fill.schemeColor != null) {
			alphas = fill.schemeColor.alphaList;
		} else if (fill.presetColor != null) {
			alphas = fill.presetColor.alphas;
		} else if (fill.scRgbColor != null) {
			alphas = fill.scRgbColor.alphaList;
		} else if (fill.sysColor != null) {
			alphas = fill.sysColor.alphas;
		} else if (fill.hslColor != null) {
			alphas = fill.hslColor.alphaList;
		}
		// Only the first alpha entry counts, and only when it is a PositiveFixedPercentage; an
		// empty list or another type yields -1.
		if (alphas != null && !alphas.isEmpty() && alphas.get(0) instanceof PositiveFixedPercentage) {
			return ((PositiveFixedPercentage) alphas.get(0)).value;
		}
		return -1;
	}

	public static LinearGradientFill convertLinearGradient(GradientFillProperties fill) {
		List<ColorValue> colors = new ArrayList<ColorValue>();
		List<Integer> positions = new ArrayList<Integer>();
		stops(fill, colors, positions);
		// fill.linear is dereferenced here, so callers check it first, as PropertyConverter.fill
		// does.
		return new LinearGradientFill(colors, positions, fill.rotateWithShape, tileMode(fill),
				new AngleProperty(fill.linear.angle));
	}

	public static PathGradientFill convertPathGradient(GradientFillProperties fill) {
		List<ColorValue> colors = new ArrayList<ColorValue>();
		List<Integer> positions = new ArrayList<Integer>();
		stops(fill, colors, positions);
		// A missing fillToRect gives a focus of 0 on all four sides; fill.path itself must be
		// non-null.
		RelativeRect focus = fill.path.fillToRect;
		return new PathGradientFill(colors, positions, fill.rotateWithShape, tileMode(fill),
				BulletSizeModeProperty.of(AttributeValueParser.parseShapeType(fill.path.path)),
				IntProperty.of(focus == null ? 0 : focus.left), IntProperty.of(focus == null ? 0 : focus.top),
				IntProperty.of(focus == null ? 0 : focus.right), IntProperty.of(focus == null ? 0 : focus.bottom));
	}

	private static void stops(GradientFillProperties fill, List<ColorValue> colors, List<Integer> positions) {
		// With no stop list both lists stay empty and the gradient is built with no stops.
		if (fill.gradientStops == null || fill.gradientStops.stops == null) {
			return;
		}
		for (Object item : fill.gradientStops.stops) {
			// Every item is cast to GradientStop, so any other element type throws
			// ClassCastException.
			GradientStop stop = (GradientStop) item;
			colors.add(ReferenceUtils.toColorValue(stop));
			positions.add(stop.position);
		}
	}

	/**
	 * A gradient repeats mirrored when it is flipped, and stops at its ends otherwise.
	 */
	private static BulletSizeModeProperty tileMode(GradientFillProperties fill) {
		// For example flip "x" gives Mirror, while a null flip or "none" gives Clamp.
		boolean flipped = fill.flip != null && !"none".equals(fill.flip);
		return BulletSizeModeProperty.of(flipped ? TileModeType.Mirror : TileModeType.Clamp);
	}
}
