package com.lanrobex.office.powerpoint.loader;

import java.io.File;

/**
 * File base resource holder.
 */
public final class FileHolder extends PartBase {
	private File file;

	public FileHolder(ResourcePath path) {
		super(path);
	}

	/**
	 * Gets holder file.
	 * 
	 * @return holder file.
	 */
	public final File getFile() {
		return file;
	}

	/**
	 * Sets holder file.
	 */
	public final void setFile(File file) {
		// Null is accepted; getFile then returns null.
		this.file = file;
	}
}
