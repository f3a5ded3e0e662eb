/*
 * Wraps the shared Universal Image Loader with three display presets: local-only loading, rounded
 * images using one placeholder for every state, and plain loading with separate empty and failure
 * images. The last two turn on disk caching only while WRITE_EXTERNAL_STORAGE is granted.
 */
package cn.teltaren.ssp.xxtUitl.image;

import android.Manifest;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.teltaren.xxt.ui.BaseApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageLoaderTools {
	/** 本地图片的加载选项 */
	public static DisplayImageOptions nativeImageOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();

	public static void displayImage(String uri, ImageView imageView) {
		if (uri == null || imageView == null) {
			return;
		}

		// 只加载本地图片
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			ImageLoader.getInstance().displayImage(uri, imageView,
					nativeImageOptions);
		}
	}
	
	/**
	 * 通用加载网络图片圆角框加入默认图片
	 * */
	public static void setRoundedImage(String url, int bg, int cornerRadiusPixels, int imageView, ImageView target){
		// The int named imageView is a drawable resource shown while loading, for an empty uri and
		// on failure; bg and cornerRadiusPixels go to the rounded displayer.
		ImageLoader mImageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(imageView)
                .showStubImage(imageView)
                .showImageForEmptyUri(imageView)
                .showImageOnFail(imageView)
                .cacheInMemory(true)
                .displayer(new FlexibleRoundedBitmapDisplayer(bg, cornerRadiusPixels));
		if(EasyPermissions.hasPermissions(BaseApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			//已授予存储写入权限
			builder.cacheOnDisk(true);
		}else{
			builder.cacheOnDisk(false);
		}
		mImageLoader.displayImage(url, target, builder.build());
	}

	public static void displayImage(String uri, ImageView imageView,
			int emptyUri, int failUri) {
		if (imageView == null) {
			return;
		}
		// Memory caching is off, so each display reloads from the disk cache or the source; a null
		// or empty uri shows emptyUri.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.extraForDownloader(1)
		.showImageForEmptyUri(emptyUri)//空的url
		.showImageOnFail(failUri);//加载失败
		if(EasyPermissions.hasPermissions(BaseApplication.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			//已授予存储写入权限
			builder.cacheOnDisk(true);
		}else{
			builder.cacheOnDisk(false);
		}
		DisplayImageOptions options = builder.build();
		
		if (uri != null && !uri.startsWith("http://") && !uri.startsWith("https://")) {
			ImageLoader.getInstance()
					.displayImage(uri, imageView, options);
			
		} else {
			// 网络下载
			ImageLoader.getInstance()
					.displayImage(uri, imageView, options);
		}
	}
}
