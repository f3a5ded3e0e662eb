package cn.teltaren.xxt.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/** Files of the picture screens: the media-store id of each picture found, copying, deleting. */
public class FileUtil {

	private static final Map<String, Integer> hashMaps = new HashMap<String, Integer>();

	/** Remembers the media-store id of the picture at this path. */
	public static void setHashMaps(String path, int id) {
		hashMaps.put(path, id);
	}

	/** Copies the file at from to to (its folders are made); false when it could not. */
	public static boolean copyFile(String from, String to) {
		File target = new File(to);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}
}
