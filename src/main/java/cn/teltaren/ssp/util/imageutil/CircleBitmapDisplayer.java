/*
 * A Universal Image Loader displayer that passes each loaded bitmap through
 * ImageUtil.toRoundBitmap and sets the round result on the target view, whatever the load source.
 */
package cn.teltaren.ssp.util.imageutil;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

   /*
    * 将图片转成圆形后显示
    */
    public class CircleBitmapDisplayer implements BitmapDisplayer {

		@Override
		public void display(Bitmap bitmap, ImageAware imageview, LoadedFrom loadedFrom) {
			Bitmap mBitmap = ImageUtil.toRoundBitmap(bitmap);
			imageview.setImageBitmap(mBitmap);
		}
	
	}
