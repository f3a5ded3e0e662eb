/*
 * Makes a scaled-down copy of an image in PhotoConfig.PHOTO_UPLOAD_TEMP_DIR for upload, and
 * returns the original file when scaling fails.
 */
package cn.teltaren.ssp.util.imageutil;

import cn.teltaren.ssp.util.log.LogUtil;

import cn.teltaren.ssp.util.file.FileUtil;

import java.io.File;

/***
 * 图片压缩
 * 
 * */
public class CompressImageUtil {
	/** 日志标签 */
	private static final String TAG = "compressimageutil";
	/***
	 * 压缩图片
	 * 
	 * @param imageFile
	 *            图片文件
	 * */
	public static File compressImage(File imageFile) {
		// quality is always Middle, so the Middle branch is taken and longSide becomes hight,
		// which holds ImageQuality.Middle.getSize().
		ImageQuality quality = ImageQuality.valueOf(ImageQuality.Middle.toString());
		if (quality == ImageQuality.Un_Disposal) {
			return imageFile;
		} else {
			int longSide = 0;
			int low = ImageQuality.Low.getSize();
			int middle = ImageQuality.High.getSize();
			int hight = ImageQuality.Middle.getSize();
			if (quality == ImageQuality.High) {
				longSide = middle;
			} else if (quality == ImageQuality.Middle) {
				longSide = hight;
			} else {
				longSide = low;
			}
			// The millisecond timestamp prefix keeps temp names apart, and the source extension is
			// kept.
			String compressFilePath = PhotoConfig.PHOTO_UPLOAD_TEMP_DIR
					+ File.separator + System.currentTimeMillis()
					+ "compress." + FileUtil.getFileExtensionFromName(imageFile.getName());
			File compressImageFile = new File(compressFilePath);
			/***
			 * 对指定的图片文件进行压缩
			 * */
			boolean result = ImageUtil
					.scaleImageFile(imageFile, compressImageFile,
							longSide);
			// A false result from scaleImageFile means the original file is uploaded unchanged.
			File realImageFile = (result ? compressImageFile : imageFile);
			LogUtil.showLog(TAG, result + " scale upload file, size: " + longSide);
			return realImageFile;
		}
	}
}
