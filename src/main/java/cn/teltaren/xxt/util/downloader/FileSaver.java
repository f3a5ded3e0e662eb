/*
 * Copies an InputStream into the file at the given path in 1 KB chunks and reports success as a
 * boolean instead of throwing.
 */
package cn.teltaren.xxt.util.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileSaver implements ISaver {

	@Override
	public boolean save(InputStream inputStream, String path) {
		FileOutputStream fos = null;
		File file = new File(path);
		try {
			// createNewFile leaves an existing file in place, and the FileOutputStream then
			// truncates it, so old content is overwritten.
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = inputStream.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The caller's stream is closed here on every path, so it cannot be reused
				// afterward.
				inputStream.close();
				if (null != fos) {
					fos.flush();
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 关闭失败时视为保存失败
				return false;
			}
		}
		return false;
		
	}

}
