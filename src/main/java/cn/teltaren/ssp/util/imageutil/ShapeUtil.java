/*
 * Builds solid rounded-rectangle GradientDrawables and StateListDrawable button backgrounds from a
 * fill color, a corner radius or four radii, and a stroke. The Context overloads convert radius
 * and stroke width from dp to pixels using the display density, add 0.5 for rounding, then
 * delegate to the pixel overloads. Fill colors are always made fully opaque, while the stroke
 * color is passed on as given. The clickable backgrounds build one rectangle per state and
 * register them in a fixed order.
 */
package cn.teltaren.ssp.util.imageutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class ShapeUtil {

	/**
	 * 创建一个未经传感器选择的图像
	 */
	@Deprecated
	public static Drawable createRectangle(int color, float radius, int strokeWidth, int strokeColor) {
		GradientDrawable drawable = new GradientDrawable();
		// OR-ing 0xFF << 24 sets the alpha byte to 0xFF whatever the caller passed, so 0x336699
		// and 0x80336699 both become 0xFF336699.
		drawable.setColor(0xFF << 24 | color);
		drawable.setCornerRadius(radius);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}

	public static Drawable createRectangle(Context context,int color,float radius,int strokeWidth,int strokeColor){
		float density=context.getResources().getDisplayMetrics().density;
		// Example at density 2: radius 4 becomes 8.5 px and stays fractional, while stroke width 1
		// becomes 2.5 and is truncated to 2.
		return createRectangle(color, radius*density+0.5f, (int)(strokeWidth*density+0.5f), strokeColor);
	}


	/**
	 * @param color 图像颜色
	 * @param radii 图像四个角的半径
	 * @param strokeWidth 宽度
	 * @param strokeColor 颜色框颜色
	 */
	@Deprecated
	public static Drawable createRectangle(int color, float[] radii, int strokeWidth, int strokeColor) {
		// Fewer than four radii yields null instead of a drawable; entries past the fourth are
		// ignored.
		if (radii.length < 4) {
			return null;
		}

		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(0xFF << 24 | color);
		// Each corner radius is duplicated into the x/y pair GradientDrawable expects, in the
		// order top-left, top-right, bottom-right, bottom-left.
		drawable.setCornerRadii(new float[] { radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3],
				radii[3] });
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}

	public static Drawable createRectangle(Context context, int color, float[] radii, int strokeWidth, int strokeColor) {
		// Checked before scaling so a short array returns null without touching the Context.
		if (radii.length < 4) {
			return null;
		}

		float density = context.getResources().getDisplayMetrics().density;

		float[] radiiDip = new float[radii.length];
		for (int i = 0; i < radii.length; i++) {
			// The 0.5 is added but not truncated, so radii keep fractional pixels.
			radiiDip[i] = radii[i] * density + 0.5f;
		}

		return createRectangle(color, radiiDip, (int) (strokeWidth * density + 0.5f), strokeColor);
	}

	/**
	 * 创建一个带选择传感器的按钮背景
	 */
	@Deprecated
	public static StateListDrawable createClickableBg(int color, int pressedColor, float radius, int strokeWidth,
			int strokeColor) {
		StateListDrawable drawable = new StateListDrawable();

		Drawable defaultDrawable = createRectangle(color, radius, strokeWidth, strokeColor);
		Drawable pressed = createRectangle(pressedColor, radius, strokeWidth, strokeColor);
		Drawable focused = createRectangle(color, radius, strokeWidth, strokeColor);
		Drawable selected = createRectangle(0xD3D3D3, radius, strokeWidth, strokeColor);

		// StateListDrawable uses the first entry whose states all match, so pressed must come
		// before plain enabled, and the empty set last acts as the fallback. Because the
		// focused-only entry precedes the not-enabled entry, a disabled view that has focus shows
		// the focused shape, not the gray one.
		drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
		drawable.addState(new int[] { android.R.attr.state_enabled }, defaultDrawable);
		drawable.addState(new int[] { android.R.attr.state_focused }, focused);
		drawable.addState(new int[] { -android.R.attr.state_enabled }, selected);
		drawable.addState(new int[] {}, defaultDrawable);
		return drawable;
	}

	public static StateListDrawable createClickableBg(Context context, int color, int pressedColor, float radius,
			int strokeWidth, int strokeColor) {
		float density = context.getResources().getDisplayMetrics().density;
		return createClickableBg(color, pressedColor, radius * density + 0.5f, (int) (strokeWidth * density + 0.5f),
				strokeColor);
	}

	@Deprecated
	public static StateListDrawable createClickableBg(int color, int pressedColor, float[] radii, int strokeWidth,
			int strokeColor) {
		// Checked here as well, so a short array returns null before any drawable is built.
		if (radii.length < 4) {
			return null;
		}

		StateListDrawable drawable = new StateListDrawable();

		Drawable defaultDrawable = createRectangle(color, radii, strokeWidth, strokeColor);
		Drawable pressed = createRectangle(pressedColor, radii, strokeWidth, strokeColor);
		Drawable focused = createRectangle(color, radii, strokeWidth, strokeColor);
		Drawable selected = createRectangle(0xD3D3D3, radii, strokeWidth, strokeColor);

		drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressed);
		drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focused);
		drawable.addState(new int[] { android.R.attr.state_enabled }, defaultDrawable);
		drawable.addState(new int[] { android.R.attr.state_focused }, focused);
		drawable.addState(new int[] { -android.R.attr.state_enabled }, selected);
		drawable.addState(new int[] {}, defaultDrawable);

		return drawable;
	}

	public static StateListDrawable createClickableBg(Context context, int color, int pressedColor, float[] radii,
			int strokeWidth, int strokeColor) {
		float density = context.getResources().getDisplayMetrics().density;

		// Radii are scaled with no length check; a short array is rejected by the delegate, which
		// returns null.
		float[] radiiDip = new float[radii.length];
		for (int i = 0; i < radii.length; i++) {
			radiiDip[i] = radii[i] * density + 0.5f;
		}

		return createClickableBg(color, pressedColor, radiiDip, (int) (strokeWidth * density + 0.5f), strokeColor);

	}

}
