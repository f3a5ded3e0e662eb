package cn.teltaren.ssp.util.imageutil;

import android.media.ExifInterface;

import java.io.IOException;

/** The rotation a camera wrote into a JPEG's Exif data. */
public class ExifInterfaceUtil {

	/** 0, 90, 180 or 270; 0 when the file has no rotation or can't be read. */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
