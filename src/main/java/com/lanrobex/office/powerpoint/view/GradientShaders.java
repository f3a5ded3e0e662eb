/*
 * Turns gradient fill properties into Android shaders sized to a shape's bounds. Each builder
 * resolves the colors against the color map and turns positions into fractions. It sorts them as
 * GradientStop objects and maps the tile mode. The static methods return a single linear or radial
 * shader. buildGradientsAndPaths instead stores four linear shaders and four matching triangle
 * paths in the instance, which the getters read back.
 */
package com.lanrobex.office.powerpoint.view;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

import com.lanrobex.office.powerpoint.geom.ColorMap;
import com.lanrobex.office.powerpoint.style.AngleProperty;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.IntProperty;
import com.lanrobex.office.powerpoint.drawing.LinearGradientFill;
import com.lanrobex.office.powerpoint.drawing.PathGradientFill;
import com.lanrobex.office.powerpoint.types.GeometryType;
import com.lanrobex.office.powerpoint.style.types.TileModeType;

import java.util.Arrays;
import java.util.List;

/**
 * 构建各种填充效果用的Gradient和Shader
 * 
 */
public final class GradientShaders {

	/**
	 * Shader i pairs with path i: index 0 is top, 1 right, 2 bottom and 3 left. All entries stay
	 * null until buildGradientsAndPaths handles a Rectangle or Shape path.
	 */
	private Shader[] shaders = new Shader[4];
	/**
	 * 以中心点划分出的上、右、下、左四块三角形。
	 */
	private Path[] paths = new Path[4];

	/**
	 * Returns a linear gradient whose line passes through the center of the bounds at the fill
	 * angle, with its endpoints on the edges of the bounds.
	 */
	public static Shader createLinearGradient(LinearGradientFill gradientProp,
			ColorMap colormap, float boundHeight, float boundWidth,
			ColorValue shapeColor) {
		
		AngleProperty angleProp = gradientProp.getAngle();
		gradientProp.getRotateWithShape();
		List<ColorValue> colorList = gradientProp.getColors();
		List<Integer> posList = gradientProp.getPositions();
		
		BulletSizeModeProperty mode = gradientProp.getTileMode();
		TileMode tileMode = null;
		// Tile types other than Clamp, Repeat and Mirror leave tileMode null.
		switch ((TileModeType) mode.getValue()) {
		case Clamp:
			tileMode = TileMode.CLAMP;
			break;
		case Repeat:
			tileMode = TileMode.REPEAT;
			break;
		case Mirror:
			tileMode = TileMode.MIRROR;
			break;
		}

		// 角度以1/60000度为单位，取整到度
		double linearAngle = angleProp.getValue() / 60000;
		
		int n = colorList.size();
		GradientStop[] stops = new GradientStop[n];
		int[] colors = new int[n];
		float[] pos = new float[n];
		int i;
		for (i = 0; i < n; ++i) {
			// A placeholder takes the shape's own color. With no shape color, and for AUTO, the
			// entry stays 0, which is fully transparent.
			if (colorList.get(i).matches(ColorValue.PLACEHOLDER)) {
				if (shapeColor != null)
					colors[i] = shapeColor.resolve(colormap);
			} else if (colorList.get(i).matches(ColorValue.AUTO)) {
			} else
				colors[i] = colorList.get(i).resolve(colormap);
			// Positions are thousandths of a percent: 50000 / 1000 = 50 in integer math, and / 100
			// then gives 0.5.
			pos[i] = posList.get(i) / 1000 / 100.0f;
			stops[i] = new GradientStop(colors[i], pos[i]);
		}

		// Sorting by position is stable, so equal positions keep their list order. Colors and
		// positions are then copied back in sorted order.
		Arrays.sort(stops);

		for (i = 0; i < n; ++i) {
			colors[i] = stops[i].getColor();
			pos[i] = stops[i].getPosition();
		}

		float x0 = 0, x1 = 0, y1 = 0, y0 = 0;

		// Linear
		double phi = 180.0d * Math.atan(boundHeight / boundWidth) / Math.PI;
		double tan = Math.tan(Math.toRadians(linearAngle));
		// phi is the angle of the diagonal of the bounds in degrees. Angles steeper than the
		// diagonal put the endpoints on the top and bottom edges. Exactly 90/270 or 0/180 gives a
		// vertical or horizontal line through the center. Shallower angles use the left and right
		// edges. Example with 200x100 bounds: phi is about 26.57. At 45 degrees tan is 1, so x0 =
		// (200 - 100) / 2 = 50 and x1 = 150, giving a line from (50,0) to (150,100).
		if ((linearAngle >= phi && linearAngle < 90.0d)
				|| (linearAngle > 90.0d && linearAngle <= (180.0d - phi))
				|| (linearAngle >= (180.0d + phi) && linearAngle < 270.0d)
				|| (linearAngle > 270.0d && linearAngle <= (360.0d - phi))) {
			// From 180 degrees up the x terms swap so the line still crosses the center, and the
			// return reverses the endpoints to restore the direction.
			if (linearAngle >= 180.0d) {
				x0 = (float) ((tan * (boundWidth + 0) + boundHeight - 0)
						/ (tan * 2));
				y0 = 0;
				x1 = (float) (((boundWidth + 0) * tan + 0 - boundHeight)
						/ (tan * 2));
				y1 = boundHeight;
			} else if (linearAngle < 180.0d) {
				x0 = (float) ((tan * (boundWidth + 0) + 0 - boundHeight)
						/ (tan * 2));
				y0 = 0;
				x1 = (float) (((boundWidth + 0) * tan + boundHeight - 0)
						/ (tan * 2));
				y1 = boundHeight;
			}
		} else if (linearAngle == 90 || linearAngle == 270) {
			x0 = (boundWidth + 0) / 2;
			y0 = 0;
			x1 = x0;
			y1 = boundHeight;
		} else if (linearAngle == 0 || linearAngle == 180) {
			x0 = 0;
			y0 = (boundHeight + 0) / 2;
			x1 = boundWidth;
			y1 = y0;
		} else {
			// Shallow case with the same 200x100 bounds at 10 degrees: tan is about 0.176, so y0 =
			// (-200 * 0.176 + 100) / 2 ≈ 32.4 and y1 ≈ 67.6.
			if (linearAngle >= 180.0d) {
				y0 = (float) (((boundWidth - 0) * tan + boundHeight + 0)
						/ 2);
				y1 = (float) (((0 - boundWidth) * tan + boundHeight + 0) / 2);
				x1 = boundWidth;
			} else if (linearAngle < 180.0d) {
				y0 = (float) (((0 - boundWidth) * tan + boundHeight + 0)
						/ 2);
				y1 = (float) (((boundWidth - 0) * tan + boundHeight + 0) / 2);
				x1 = boundWidth;
			}
			x0 = 0;
		}

		if (linearAngle >= 180.0d)
			return new LinearGradient(x1, y1, x0, y0, colors, pos, tileMode);
		else if (linearAngle < 180.0d)
			return new LinearGradient(x0, y0, x1, y1, colors, pos, tileMode);
		else
			return null;
	}

	/**
	 * Builds a 20-value array in Android ColorMatrix row order that maps each RGB channel onto the
	 * range from fromColor to toColor and leaves alpha unchanged. For red, output = input * (toRed
	 * - fromRed) / 255 + fromRed, so an input of 0 gives fromRed and 255 gives toRed.
	 */
	public static float[] colorInterpolationMatrix(int fromColor, int toColor) {
		int r = Color.red(fromColor);
		int g = Color.green(fromColor);
		int b = Color.blue(fromColor);
		return new float[] { (Color.red(toColor) - r) / 255f, 0, 0, 0, r, 0,
				(Color.green(toColor) - g) / 255f, 0, 0, g, 0, 0,
				(Color.blue(toColor) - b) / 255f, 0, b, 0, 0, 0, 1, 0, };
	}

	/**
	 * Returns a radial gradient centered by the fill-rectangle insets, with a radius that reaches
	 * the farthest corner of the bounds.
	 */
	public static Shader createRadialGradient(PathGradientFill gradientProp,
			ColorMap colormap, float boundHeight, float boundWidth,
			ColorValue shapeColor) {
		List<ColorValue> colorList = gradientProp.getColors();
		List<Integer> posList = gradientProp.getPositions();
		BulletSizeModeProperty mode = gradientProp.getTileMode();
		IntProperty fillLeft = gradientProp.getFillLeft();
		IntProperty fillRight = gradientProp.getFillRight();
		IntProperty fillTop = gradientProp.getFillTop();
		IntProperty fillBottom = gradientProp.getFillBottom();

		int n = colorList.size();
		GradientStop[] stops = new GradientStop[n];
		int[] colors = new int[n];
		float[] pos = new float[n];
		int i;
		for (i = 0; i < n; ++i) {
			if (colorList.get(i).matches(ColorValue.PLACEHOLDER)) {
				if (shapeColor != null)
					colors[i] = shapeColor.resolve(colormap);
			} else if (colorList.get(i).matches(ColorValue.AUTO)) {
			} else
				colors[i] = colorList.get(i).resolve(colormap);
			pos[i] = posList.get(i) / 1000 / 100.0f;
			stops[i] = new GradientStop(colors[i], pos[i]);
		}

		Arrays.sort(stops);

		for (i = 0; i < n; ++i) {
			colors[i] = stops[i].getColor();
			pos[i] = stops[i].getPosition();
		}

		float centerleft = fillLeft.getValue() / 1000 / 100.0f;
		float centerright = fillRight.getValue() / 1000 / 100.0f;
		float centertop = fillTop.getValue() / 1000 / 100.0f;
		float centerbottom = fillBottom.getValue() / 1000 / 100.0f;
		float WWidth = boundWidth - 0;
		float WHeight = boundHeight - 0;
		// The center x works out to W * (1 + left - right) / 2. With left = right = 0, x0 = W and
		// x1 = 0, so x = W / 2; left = 1 and right = 0 give x = W. y follows the same rule.
		float x0 = (centerleft + 1) * WWidth + 0;
		float x1 = boundWidth - WWidth * (centerright + 1);
		float y0 = (centertop + 1) * WHeight + 0;
		float y1 = boundHeight - WHeight * (centerbottom + 1);
		float x = (x0 + x1) / 2;
		float y = (y0 + y1) / 2;

		TileMode tileMode = null;
		switch ((TileModeType) mode.getValue()) {
		case Clamp:
			tileMode = TileMode.CLAMP;
			break;
		case Repeat:
			tileMode = TileMode.REPEAT;
			break;
		case Mirror:
			tileMode = TileMode.MIRROR;
			break;
		}

		// radius reaches the farthest corner.
		float aLen = x - 0;
		float bLen = y - 0;
		float cLen = x - boundWidth;
		float dLen = y - boundHeight;

		// Example: a center of (100,50) in 200x100 bounds is sqrt(100² + 50²) ≈ 111.8 from every
		// corner, so the gradient covers the whole shape.
		float radius = Math.max(
				Math.max((float) Math.sqrt(aLen * aLen + bLen * bLen),
						(float) Math.sqrt(cLen * cLen + bLen * bLen)),
				Math.max((float) Math.sqrt(aLen * aLen + dLen * dLen),
						(float) Math.sqrt(cLen * cLen + dLen * dLen)));

		return new RadialGradient(x, y, radius, colors, pos, tileMode);
	}

	/**
	 * Computes the center exactly as createRadialGradient does. For Rectangle or Shape path types
	 * it then stores four linear gradients running from the center to the top, right, bottom and
	 * left edges. Each gradient is paired with the triangle between the center and that edge.
	 * Other path types leave the stored shaders and paths untouched.
	 */
	public final void buildGradientsAndPaths(PathGradientFill gradientProp,
			ColorMap colormap, float boundHeight, float boundWidth,
			ColorValue shapeColor) {
		// 获取属性
		List<ColorValue> colorList = gradientProp.getColors();
		List<Integer> posList = gradientProp.getPositions();

		BulletSizeModeProperty mode = gradientProp.getTileMode();
		GeometryType path = (GeometryType) gradientProp.getPathType().getValue();
		IntProperty fillLeft = gradientProp.getFillLeft();
		IntProperty fillRight = gradientProp.getFillRight();
		IntProperty fillTop = gradientProp.getFillTop();
		IntProperty fillBottom = gradientProp.getFillBottom();

		// 颜色渐变
		int n = colorList.size();
		GradientStop[] stops = new GradientStop[n];
		int[] colors = new int[n];
		float[] pos = new float[n];
		int i;
		for (i = 0; i < n; ++i) {
			if (colorList.get(i).matches(ColorValue.PLACEHOLDER)) {
				if (shapeColor != null)
					colors[i] = shapeColor.resolve(colormap);
			} else if (colorList.get(i).matches(ColorValue.AUTO)) {
			} else
				colors[i] = colorList.get(i).resolve(colormap);
			pos[i] = posList.get(i) / 1000 / 100.0f;
			stops[i] = new GradientStop(colors[i], pos[i]);
		}

		Arrays.sort(stops);

		for (i = 0; i < n; ++i) {
			colors[i] = stops[i].getColor();
			pos[i] = stops[i].getPosition();
		}

		float centerleft = fillLeft.getValue() / 1000 / 100.0f;
		float centerright = fillRight.getValue() / 1000 / 100.0f;
		float centertop = fillTop.getValue() / 1000 / 100.0f;
		float centerbottom = fillBottom.getValue() / 1000 / 100.0f;
		float WWidth = boundWidth - 0;
		float WHeight = boundHeight - 0;
		float x0 = (centerleft + 1) * WWidth + 0;
		float x1 = boundWidth - WWidth * (centerright + 1);
		float y0 = (centertop + 1) * WHeight + 0;
		float y1 = boundHeight - WHeight * (centerbottom + 1);
		float x = (x0 + x1) / 2;
		float y = (y0 + y1) / 2;

		TileMode tileMode = null;
		switch ((TileModeType) mode.getValue()) {
		case Clamp:
			tileMode = TileMode.CLAMP;
			break;
		case Repeat:
			tileMode = TileMode.REPEAT;
			break;
		case Mirror:
			tileMode = TileMode.MIRROR;
			break;
		}

		switch (path) {
		case Rectangle:
		case Shape: {
			shaders[0] = new LinearGradient(x, y, x, 0, colors, pos, tileMode);
			shaders[1] = new LinearGradient(x, y, boundWidth, y, colors, pos,
					tileMode);
			shaders[2] = new LinearGradient(x, y, x, boundHeight, colors, pos,
					tileMode);
			shaders[3] = new LinearGradient(x, y, 0, y, colors, pos, tileMode);

			RectF rect = new RectF(0, 0, boundWidth, boundHeight);
			PointF center = new PointF(x, y);
			Path[] paths = new Path[4];
			paths[0] = new Path();
			paths[0].moveTo(rect.left, rect.top);
			paths[0].lineTo(center.x, center.y);
			paths[0].lineTo(rect.right, rect.top);
			paths[0].close();
			paths[1] = new Path();
			paths[1].moveTo(rect.right, rect.top);
			paths[1].lineTo(center.x, center.y);
			paths[1].lineTo(rect.right, rect.bottom);
			paths[1].close();
			paths[2] = new Path();
			paths[2].moveTo(rect.right, rect.bottom);
			paths[2].lineTo(center.x, center.y);
			paths[2].lineTo(rect.left, rect.bottom);
			paths[2].close();
			paths[3] = new Path();
			paths[3].moveTo(rect.left, rect.bottom);
			paths[3].lineTo(center.x, center.y);
			paths[3].lineTo(rect.left, rect.top);
			paths[3].close();
			this.paths = paths;

			break;
		}
		}
	}

	public final Shader getShader(int i) {
		return shaders[i];
	}

	public final Path getPath(int i) {
		return paths[i];
	}

	/**
	 * Returns the live array, which later buildGradientsAndPaths calls write into.
	 */
	public final Shader[] getShaders() {
		return shaders;
	}

	/**
	 * Paths get a new array on each rebuild, so an array fetched earlier keeps the old triangles.
	 */
	public final Path[] getPaths() {
		return paths;
	}
}
