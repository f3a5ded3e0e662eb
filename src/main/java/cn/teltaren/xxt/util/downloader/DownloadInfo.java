/*
 * An immutable description of one download, which Downloader reads to build its target and
 * temporary paths in the given folder.
 */
package cn.teltaren.xxt.util.downloader;

/**
 * One file to download: its URL, the folder and the file name it is saved under.
 */
public class DownloadInfo {

	private final String url;
	private final String dir;
	private final String fileName;

	public DownloadInfo(String url, String dir, String fileName) {
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public String getDir() {
		return dir;
	}

	public String getFileName() {
		return fileName;
	}
}
