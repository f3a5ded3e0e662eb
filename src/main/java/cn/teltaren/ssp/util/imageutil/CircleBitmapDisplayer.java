package cn.teltaren.ssp.util.imageutil;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

   /*
    * 将图片转成圆形后显示
    */
    public class CircleBitmapDisplayer implements BitmapDisplayer {

		@Override
		public Bitmap display(Bitmap bitmap, ImageView imageview) {
			Bitmap mBitmap = ImageUtil.toRoundBitmap(bitmap);
			imageview.setImageBitmap(mBitmap);
			return mBitmap;
		}
	
	}
