/*
 * Reads every pixel into an int array and runs two blur passes over it. Each pass blurs rows and
 * then columns, passing the pixels back and forth between two buffers, and the result is written
 * back into the bitmap.
 */
package cn.teltaren.xxt.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: a box blur of the given radius run twice over rows and columns (close to a
 * gaussian blur), used to soften a column's header picture behind its title bar.
 */
public class FastBlur {

	/**
	 * @param canReuseInBitmap true to blur the given (mutable) bitmap itself, false to blur a copy
	 * @return the blurred bitmap, or null when the radius is below 1
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (radius < 1) {
			return null;
		}
		// setPixels needs a mutable bitmap, so a copy is made unless reuse is asked for and
		// possible; ARGB_8888 keeps one pixel per int.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 2; pass++) {
			// Rows go from pixels into tmp and columns go from tmp back into pixels, so each pass
			// ends with its result in pixels again.
			boxBlur(pixels, tmp, w, h, radius, true);
			boxBlur(tmp, pixels, w, h, radius, false);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each pixel with its neighbours within radius along rows (or columns). */
	private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean rows) {
		int lines = rows ? h : w;
		int len = rows ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, so border pixels average fewer values: with
				// radius 2, pixel 0 averages pixels 0 to 2 (n = 3) while a middle pixel averages
				// 5.
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int p = rows ? in[line * w + k] : in[k * w + line];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Each channel is averaged on its own with integer division, which rounds down;
				// alpha was read with an unsigned shift, so it stays in 0 to 255.
				out[rows ? line * w + i : i * w + line] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
