/*
 * Each start command builds the target file from docName. Action 2 cancels; otherwise a Downloader
 * is registered under the URL in ShareData's shared map and recorded in SqliteDao as unfinished. A
 * watcher thread polls that downloader every 100 ms. When it stops and the map still holds this
 * same downloader, success is decided by whether the file exists, and a finished download is
 * recorded before the result event is posted.
 */
package cn.teltaren.xxt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.teltaren.ssp.xxtUitl.envent.DownLoadEvent;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.downloader.SqliteDao;
import cn.teltaren.xxt.util.downloader.DownloadInfo;
import cn.teltaren.xxt.util.downloader.Downloader;
import cn.teltaren.xxt.util.downloader.FileSaver;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

import app.plugin.PluginLoader;

/**
 * Downloads the documents of the school notices and the shared documents into the download folder
 * (where PluginLoader looks for them), under "docName". "action" 0 (for a preview) and 1 (a
 * download) start the download of "downloadUrl" unless it is running, 2 stops tracking it and
 * deletes the file. The running download is kept by URL in ShareData's downloaders; its end is
 * posted as a DownLoadEvent (100 when the file is there, -1 when it failed) with the
 * "fileAction" of the screen, its start as one of 0.
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// START_NOT_STICKY keeps the system from restarting the service with a null intent
			// after a kill; a null intent from any source is ignored.
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("downloadUrl");
		String docName = intent.getStringExtra("docName");
		int action = intent.getIntExtra("action", 0);
		final int fileAction = intent.getIntExtra("fileAction", 0);
		if (url == null || docName == null) {
			return START_NOT_STICKY;
		}
		// The name is split at its last dot: "notice.pdf" gives "notice" and "pdf", while "README"
		// gives "README" and an empty extension.
		int dot = docName.lastIndexOf('.');
		final File file = new File(PluginLoader.buildDownloadPath(dot < 0 ? docName : docName.substring(0, dot),
				dot < 0 ? "" : docName.substring(dot + 1)));
		Map<String, Downloader> downloaders = ShareData.getInstance().getDownloaders();
		final SqliteDao dao = SqliteDao.getInstance(this);
		if (action == 2) {
			// Removing the map entry is what the watcher thread checks later. When that downloader
			// stops, the watcher deletes any file it wrote and posts no event.
			downloaders.remove(url);
			dao.delete(url);
			file.delete();
			return START_NOT_STICKY;
		}
		Downloader running = downloaders.get(url);
		if (running != null && running.isDownloading()) {
			// A second request for a URL still downloading is dropped; a finished or failed entry
			// is replaced by a new downloader.
			return START_NOT_STICKY;
		}
		final Downloader downloader = new Downloader(FileSaver.class);
		downloader.addTask(new DownloadInfo(url, file.getParent(), file.getName()));
		downloaders.put(url, downloader);
		dao.saveInfo(url, file.getPath(), false);
		// Any older copy is removed before starting, so file.exists() after the run reflects only
		// this download.
		file.delete();
		downloader.start();
		EventBus.getDefault().post(new DownLoadEvent(url, 0, fileAction));
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (downloader.isDownloading()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupted watcher exits without posting anything.
						return;
					}
				}
				Map<String, Downloader> current = ShareData.getInstance().getDownloaders();
				// A different entry means a newer request replaced this one. No entry means action
				// 2 cancelled it, so the partial file is removed. In both cases no event is
				// posted.
				if (current.get(url) != downloader) {
					if (!current.containsKey(url)) {
						file.delete();
					}
					return;
				}
				boolean done = file.exists();
				if (done) {
					dao.saveInfo(url, file.getPath(), true);
				}
				EventBus.getDefault().post(new DownLoadEvent(url, done ? 100 : -1, fileAction));
			}
		}, "DownloadService").start();
		return START_NOT_STICKY;
	}
}
