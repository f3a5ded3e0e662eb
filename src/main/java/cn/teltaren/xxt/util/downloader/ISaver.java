/*
 * Writes a downloaded stream to a path; Downloader creates one per file.
 */
package cn.teltaren.xxt.util.downloader;

import java.io.InputStream;

/**
 * Writes a downloaded stream to a file; true when the file was written.
 */
public interface ISaver {

	boolean save(InputStream inputStream, String path);
}
