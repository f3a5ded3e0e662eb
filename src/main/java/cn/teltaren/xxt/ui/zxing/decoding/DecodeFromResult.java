/*
 * Reads a barcode from a bitmap with ZXing, either from an image file or from frames handed in by
 * the scanning handler. Two passes are tried, the second with the pure-barcode hint added.
 */
package cn.teltaren.xxt.ui.zxing.decoding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 解析图片中的二维码
 */
public class DecodeFromResult {

	/** 相册图片中二维码的文本，没有识别到时为 null */
	public static String decode(int type, String imgPath) {
		// A file that cannot be decoded as an image gives null.
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
		if (bitmap == null) {
			return null;
		}
		Result result = decodeBitmap(bitmap, null);
		return result == null ? null : result.getText();
	}

	static Result decodeBitmap(Bitmap bitmap, Map<DecodeHintType, ?> hints) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The buffer holds width*height ARGB ints, so a 1000x1000 picture takes 4 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Hints are copied into a new map, so the additions below never change the caller's map.
		Map<DecodeHintType, Object> all = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (hints != null) {
			all.putAll(hints);
		}
		all.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), all);
		} catch (NotFoundException e) {
			// the search can take a pattern in the data for a corner; a picture of the code alone is then read whole
			all.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		}
		// This is the second attempt, with the pure-barcode hint; a miss here gives null.
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), all);
		} catch (NotFoundException e) {
			return null;
		}
	}
}
