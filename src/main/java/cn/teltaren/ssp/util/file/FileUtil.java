package cn.teltaren.ssp.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import android.webkit.MimeTypeMap;

/** Copies, deletes and names files. */
public class FileUtil {

	private static final java.util.Map<String, Integer> hashMaps = new java.util.HashMap<String, Integer>();

	/** Remembers the media-store id of the picture at this path (the picture pickers). */
	public static void setHashMaps(String path, int id) {
		hashMaps.put(path, id);
	}

	public static void copyFile(String from, String to) throws IOException {
		File dest = new File(to);
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** The extension of a file name, lower case, without the dot; "" for none. */
	public static String getFileExtensionFromName(String name) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	public static String getFileExtensionFromUrl(String url) {
		if (url == null) {
			return "";
		}
		String path = url.split("[?#]")[0];
		return getFileExtensionFromName(path.substring(path.lastIndexOf('/') + 1));
	}

	/** The MIME type of the file by its extension; any type when unknown. */
	public static String getMIMEType(String path) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtensionFromName(path));
		return type == null ? "*/*" : type;
	}
}
