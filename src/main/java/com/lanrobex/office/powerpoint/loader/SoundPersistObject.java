/*
 * Holds a sound part's temporary file and a weak reference to its bytes. getFile returns null
 * until writeFile has written the bytes and closed the file.
 */
package com.lanrobex.office.powerpoint.loader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * A sound of a binary presentation, written to a temporary file.
 */
public final class SoundPersistObject extends PartBase {
	private WeakReference bytesRef;
	private File file;

	public SoundPersistObject(ResourcePath path) {
		super(path);
	}

	public final void writeFile(File file, byte[] bytes) throws IOException {
		FileOutputStream output = new FileOutputStream(file);
		try {
			output.write(bytes);
		} finally {
			output.close();
		}
		this.file = file;
	}

	public final void holdBytes(byte[] bytes) {
		// The weak reference does not keep the array alive, so the garbage collector may reclaim
		// it.
		bytesRef = new WeakReference(bytes);
	}

	public final File getFile() {
		return file;
	}
}
