/*
 * Holds a picture part's temporary file, its extension, and a weak reference to its bytes.
 * writeFile writes the bytes out and then records the file that getFile returns.
 */
package com.lanrobex.office.powerpoint.loader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * A picture of a binary presentation, written to a temporary file, with its file extension.
 */
public final class PicturePersistObject extends PartBase {
	private WeakReference bytesRef;
	private File file;
	private String extension;

	public PicturePersistObject(ResourcePath path) {
		super(path);
	}

	public final void writeFile(File file, byte[] bytes) throws IOException {
		FileOutputStream output = new FileOutputStream(file);
		try {
			output.write(bytes);
		} finally {
			output.close();
		}
		// This is set only after the write and close succeed, so a failed write leaves the
		// previous file, or null.
		this.file = file;
	}

	public final void holdBytes(byte[] bytes) {
		bytesRef = new WeakReference(bytes);
	}

	public final File getFile() {
		return file;
	}

	public final void setExtension(String extension) {
		this.extension = extension;
	}

	public final String getExtension() {
		return extension;
	}
}
