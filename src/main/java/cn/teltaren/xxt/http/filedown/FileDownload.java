/*
 * Streams a URL over HttpURLConnection on a new thread into a temporary file beside the target,
 * renames it into place, then posts success or failure to the main looper. Each call starts its
 * own thread and owns its own connection and files.
 */
package cn.teltaren.xxt.http.filedown;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (a voice message, an attachment) to a local path on a worker thread and
 * reports on the main thread.
 */
public class FileDownload {

	public interface FileDownloadCallBack {
		void downloadSuccess(File file);

		void downloadFiled(Throwable cause);
	}

	public static void downloadFileCallBack(final String url, final String filePath,
			final FileDownloadCallBack callBack) {
		// The handler is created on the calling thread but bound to the main looper, so both
		// callbacks may touch views whichever thread called this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(filePath);
				// Writing to the .tmp sibling first means a file appears at filePath only once it
				// is whole.
				File tmp = new File(filePath + ".tmp");
				try {
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						// Any final status other than 200, such as 206 or 304, fails the download.
						throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					if (!tmp.renameTo(file)) {
						throw new java.io.IOException("cannot write " + filePath);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.downloadSuccess(file);
						}
					});
				} catch (final Exception e) {
					// Deletes any partial temporary file; every Exception ends up here, including
					// a malformed URL or a failed rename.
					tmp.delete();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.downloadFiled(e);
						}
					});
				}
			}
		}).start();
	}
}
