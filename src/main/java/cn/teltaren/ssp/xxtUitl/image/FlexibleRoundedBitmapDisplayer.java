/*
 * Implements the image loader's display step. It draws the loaded bitmap into a new bitmap of the
 * same size, fills that with the background color first, then paints the picture through a shader
 * inside a rounded rectangle, so the corners show the background.
 */
package cn.teltaren.ssp.xxtUitl.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/** Image loader displayer: the picture with rounded corners over a background color. */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {

	private final int backgroundColor;
	private final int cornerRadius;

	public FlexibleRoundedBitmapDisplayer(int backgroundColor, int cornerRadiusPixels) {
		this.backgroundColor = backgroundColor;
		this.cornerRadius = cornerRadiusPixels;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Fills the whole bitmap, so the area outside the rounded corners is this color instead of
		// transparent.
		canvas.drawColor(backgroundColor);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The radius is in the bitmap's pixels, not the view's, so a view that scales the bitmap
		// scales the corners too.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), cornerRadius, cornerRadius, paint);
		imageAware.setImageBitmap(out);
	}
}
