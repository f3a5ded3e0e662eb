/*
 * Wraps the shared Universal Image Loader instance, sets it up with a default configuration if
 * nothing has yet, and displays urls into image views with the shared display options.
 */
package cn.teltaren.xxt.common.utils;

import android.app.Activity;
import android.widget.ImageView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Loads pictures from their addresses into image views (through the app's image loader). */
public class ImagesLoader {

	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions options = ImageUtil.getDisplayImageOptions();

	public ImagesLoader(Activity activity) {
		// The loader is a process-wide singleton, so it is set up only once; the first
		// configuration stays in effect.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		}
	}

	public void DisplayImage(String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, options);
	}
}
