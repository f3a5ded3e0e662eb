/*
 * Returns a new ARGB bitmap the size of src. SRC_IN keeps each pixel's alpha but replaces its
 * color with the given one, so src itself is unchanged.
 */
package cn.teltaren.ssp.xxtUitl.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/** A picture drawn in one color, keeping its transparency (its shape). */
public class ChangeImageColorUtil {

	public static Bitmap getAlphaBitmap(Bitmap src, int color) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}
}
