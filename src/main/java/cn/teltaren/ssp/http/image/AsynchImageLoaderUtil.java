/*
 * Wraps the Universal Image Loader singleton so callers share one default set of display options,
 * fixed when the first instance is made. Display calls bind an image to an ImageView, and load
 * calls hand the Bitmap to a listener. Only displayLocalImage attaches the fade-in listener.
 */
package cn.teltaren.ssp.http.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片异步加载工具类
 */
public  class AsynchImageLoaderUtil {
	
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set once, by the first getInstance call, and used as the fallback wherever a method
     * substitutes it for null options.
     */
    private static DisplayImageOptions options;
    private static AsynchImageLoaderUtil util;
   private ImageLoadingListener animateFirstListener =new AnimateFirstDisplayListener();
    
    private AsynchImageLoaderUtil(){}

    /**
     * 
     * @param dis: 图片显示设置 (图片在加载中、加载失败，都需要有默认图片、导入下载过程中的默认图片)
     *             仅在首次创建实例时生效
     * @return util
     */
    public static AsynchImageLoaderUtil getInstance(DisplayImageOptions dis) {
		// Later calls return the existing instance and ignore their argument.
		if (util == null) {
			options = dis;
			util = new AsynchImageLoaderUtil();
		}
		return util;
	}

    /**
     * 
     * @param url 当前图片的URL地址
     * @param iv   图片的控制
     */
	public void displayImage(String url,ImageView iv) {
		// Goes through the three-argument overload, which also substitutes options when it is
		// null.
		displayImage(url, iv, options);
	}
	
	 /**
     * 
     * @param url 当前图片的URL地址
     * @param iv   图片的控制
     * @param dis 图片显示设置
     */
	public void displayLocalImage(String url,ImageView iv, DisplayImageOptions dis) {
		// Unlike the other methods, dis is passed as given, with no fallback to options.
		imageLoader.displayImage(url, iv, dis,animateFirstListener);
		
	}
	
	   /**
     *  根据URL获取Bitmap的加载
     * @param url 网络的图片URL和本地文件的路径
     * @param dis: 图片显示设置 (图片在加载中、加载失败，都需要有默认图片、导入下载过程中的默认图片)
     *        当dis为null时，取options
     * @param listener 含有事件处理
     */
	public void loadImage(String url,DisplayImageOptions dis,ImageLoadingListener listener) {
		imageLoader.loadImage(url, dis == null ? options : dis, listener);
	}

	 /**
     *  根据URL获取Bitmap的加载
     * @param path 本地文件的路径
     * @param dis: 图片显示设置 (图片在加载中、加载失败，都需要有默认图片、导入下载过程中的默认图片)
     *        当dis为null时，取options
     * @param listener 含有事件处理
     */
	public void loadLocalImage(String path,DisplayImageOptions dis,ImageLoadingListener listener) {
		// Makes the same loader call as loadImage, with the path passed as given.
		imageLoader.loadImage(path, dis == null ? options : dis, listener);
	}

    /**
     * 
     * @param url 当前图片的URL地址
     * @param iv   图片的控制
     * @param dis: 图片显示设置 (图片在加载中、加载失败，都需要有默认图片、导入下载过程中的默认图片)
     *        当dis为null时，取options
     */
	public void displayImage(String url,ImageView iv, DisplayImageOptions dis) {
		imageLoader.displayImage(url, iv, dis == null ? options : dis);
	}
	
	/**
	 * 添加图片的渐现动画
	 *
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Holds each URI already faded in, and only ever grows, by one entry per distinct URI.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first completion for a URI fades in over 300 ms and records the URI, so a
				// later completion for that URI shows without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
