package cn.teltaren.ssp.util.imageutil;

import android.os.Environment;

import java.io.File;

/** Where pictures are written before they are sent (ends with a separator). */
public class PhotoConfig {
	public static final String PHOTO_UPLOAD_TEMP_DIR = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "xxt" + File.separator + "upload_temp" + File.separator;
}
