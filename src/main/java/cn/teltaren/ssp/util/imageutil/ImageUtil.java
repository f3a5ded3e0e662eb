package cn.teltaren.ssp.util.imageutil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;

/** Bitmaps and the Universal Image Loader options the app's lists use. */
public class ImageUtil {

	private static final String TAG = "ImageUtil";

	private static DisplayImageOptions.Builder base() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true);
	}

	/** Pictures in lists and messages. */
	public static DisplayImageOptions getDisplayImageOptions() {
		return base().build();
	}

	/** Pictures shown whole (previews), kept out of the memory cache. */
	public static DisplayImageOptions getDisplayImageOptions1() {
		return base().cacheInMemory(false).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	/** Head pictures, drawn round. */
	public static DisplayImageOptions getAvatarDisplayImageOptions() {
		return base().displayer(new RoundedBitmapDisplayer(360)).build();
	}

	/** Head pictures with rounded corners. */
	public static DisplayImageOptions getAvatarDisplayImageOptions2() {
		return base().displayer(new RoundedBitmapDisplayer(10)).build();
	}

	/** Homework pictures. */
	public static DisplayImageOptions getDefaultHWDisplayImageOptions() {
		return base().build();
	}

	/** Round pictures with the given picture while loading, when empty and on failure. */
	public static DisplayImageOptions getRoundedDisplayerOptions(Context context, ImageView view, int defaultRes) {
		return base().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.displayer(new RoundedBitmapDisplayer(360)).build();
	}

	/** The drawable resource tinted with the color. */
	public static BitmapDrawable changeDrawableColor(Context context, int resId, int color) {
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
		if (src == null) {
			src = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return new BitmapDrawable(context.getResources(), out);
	}

	/** The picture file scaled down by a power of two to about the given size. */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Saves the bitmap as JPEG; false if it could not be written. */
	public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			LogUtil.showErrorLog(TAG, "saveBitmapToFile " + path + ": " + e);
			return false;
		} finally {
			close(out);
		}
	}

	public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Writes the picture of src turned by the degrees to dest. */
	public static boolean rotateImageFile(File src, File dest, int degrees) {
		Bitmap bitmap = BitmapFactory.decodeFile(src.getPath());
		return bitmap != null && saveBitmapToFile(rotateImage(bitmap, degrees), dest.getPath());
	}

	/** Writes the picture of src with its long side at most maxSide to dest. */
	public static boolean scaleImageFile(File src, File dest, int maxSide) {
		Bitmap bitmap = decodeSampledBitmapFromFile(src.getPath(), maxSide, maxSide);
		if (bitmap == null) {
			return false;
		}
		float scale = Math.min(1f, maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		return saveBitmapToFile(scaled, dest.getPath());
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** The bitmap cut to a circle. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}

	/** Loads a picture from the web (call off the main thread); null on failure. */
	public static Bitmap getHttpBitmap(String url) {
		InputStream in = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			LogUtil.showErrorLog(TAG, "getHttpBitmap " + url + ": " + e);
			return null;
		} finally {
			close(in);
		}
	}

	/** Downloads the picture into the pictures folder and tells the user where it is. */
	public static void SaveNetworkToLocation(final Context context, final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getHttpBitmap(url);
				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				final File file = new File(dir, System.currentTimeMillis() + ".jpg");
				final boolean ok = bitmap != null && saveBitmapToFile(bitmap, file.getPath());
				if (ok) {
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				}
				ToastUtil.handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast(context, ok ? "图片已保存到" + file.getParent() : "图片保存失败");
					}
				});
			}
		}).start();
	}

	/** Opens the picture in a viewer app. */
	public static void ShowPicByUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			ToastUtil.showToast(context, "没有可以查看图片的应用");
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
