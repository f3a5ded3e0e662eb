/*
 * Prepares an image for upload by writing a rotated or compressed copy and returning that new
 * file. When rotation fails it returns null. Rotated copies are named from
 * PhotoConfig.PHOTO_UPLOAD_TEMP_DIR and the current millisecond time.
 */
package cn.teltaren.ssp.util.imageutil;

import cn.teltaren.ssp.util.file.FileUtil;

import java.io.File;

public class RoateOrCompressImageUtil
{
	
	
	
	public static File rotatedImage(String orignalPath,int roateDrises){
		File imageFile=new File(orignalPath);
		// The name joins the temp directory, a separator, the millisecond time, "rotated_." and
		// the source extension, for example "<millis>rotated_.png" inside that directory.
		File dest=new File(PhotoConfig.PHOTO_UPLOAD_TEMP_DIR+File.separator+System.currentTimeMillis()+"rotated_."+FileUtil.getFileExtensionFromUrl(orignalPath));
		int rotateDegrees=roateDrises;
		imageFile.exists();
		boolean rotatedSucuss=ImageUtil.rotateImageFile(imageFile, dest, rotateDegrees);
		if(!rotatedSucuss)
		{
			 dest=	null;
		}
		return dest;
	}
	/**
	 * 图片有旋转角度时旋转图片，否则压缩图片
	 */
	public static File rotatedOrCompressImage(File orginalFile)
	{
			// The degrees are read from the file's EXIF orientation, and 0 selects the compression
			// path.
			int degrees=ExifInterfaceUtil.readPictureDegree(orginalFile.getAbsolutePath());
			File compressFile=null;
			if(degrees!=0)
			{
				 // The name is appended straight to PHOTO_UPLOAD_TEMP_DIR with no separator added,
				 // and the copy is always given a .jpg name.
				 File destRotateFile=new File(PhotoConfig.PHOTO_UPLOAD_TEMP_DIR+System.currentTimeMillis()+"_rotated.jpg");
				 // When rotation is needed the file is only rotated and not compressed, and the
				 // result is null when the rotation fails.
				 boolean rotated=ImageUtil.rotateImageFile(orginalFile, destRotateFile, degrees);
				 compressFile=rotated?destRotateFile:null;
			}else
			{
				compressFile=CompressImageUtil.compressImage(orginalFile);
			}
			return compressFile;
	}
	
	
	
	
}
