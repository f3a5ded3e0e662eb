package com.lanrobex.office.powerpoint.loader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Part that holds bytes through a weak reference and can write bytes to a
 * file.
 */
public final class FileByteCache extends PartBase {
	private WeakReference bytesRef;
	private File file;

	public FileByteCache(ResourcePath path) {
		super(path);
	}

	/**
	 * Writes bytes to file.
	 */
	public final void writeFile(File file, byte[] bytes) {
		try {
			// The stream is not closed if write or flush throws, and both exceptions are only
			// printed, so callers never see a failed write.
			FileOutputStream output = new FileOutputStream(file);
			output.write(bytes);
			output.flush();
			output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The file is recorded even when writing failed, so it may be missing or partial.
		this.file = file;
	}

	/**
	 * Sends bytes to internal weak reference cache.
	 *
	 * @see {@link WeakReference}
	 */
	public final void holdBytes(byte[] bytes) {
		// The array may be reclaimed at any time once no strong reference remains elsewhere.
		bytesRef = new WeakReference(bytes);
	}

}
