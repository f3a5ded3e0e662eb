/*
 * Queues downloads and drains them on one worker thread at a time. start launches a thread only
 * when none is running and the queue has work, and that thread takes tasks until the queue is
 * empty. Each file is written under a .tmp name first and renamed when the saver succeeds.
 */
package cn.teltaren.xxt.util.downloader;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * Downloads queued files one after another on a worker thread; each file is written by a new
 * instance of the saver class given (FileSaver as is, BitmapSaver as a PNG picture).
 */
public class Downloader {

	private final Class<? extends ISaver> saverClass;
	private final LinkedList<DownloadInfo> tasks = new LinkedList<DownloadInfo>();
	private volatile boolean downloading;

	public Downloader(Class<? extends ISaver> saverClass) {
		this.saverClass = saverClass;
	}

	public synchronized void addTask(DownloadInfo info) {
		tasks.add(info);
	}

	public boolean isDownloading() {
		return downloading;
	}

	/** Starts working through the queue unless a run is already going. */
	public synchronized void start() {
		// A task added before the running thread empties the queue is handled by that same run.
		if (downloading || tasks.isEmpty()) {
			return;
		}
		downloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				DownloadInfo info;
				while ((info = next()) != null) {
					download(info);
				}
			}
		}, "Downloader").start();
	}

	private synchronized DownloadInfo next() {
		DownloadInfo info = tasks.poll();
		// The flag is cleared under the same lock that start checks, so a task added after this
		// point and then started gets a new thread.
		if (info == null) {
			downloading = false;
		}
		return info;
	}

	private void download(DownloadInfo info) {
		HttpURLConnection conn = null;
		try {
			File dir = new File(info.getDir());
			dir.mkdirs();
			conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			File target = new File(dir, info.getFileName());
			File tmp = new File(dir, info.getFileName() + ".tmp");
			// Each file gets a new saver made through its no-argument constructor.
			if (saverClass.newInstance().save(conn.getInputStream(), tmp.getPath())) {
				tmp.renameTo(target);
			} else {
				tmp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
