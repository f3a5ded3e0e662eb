/*
 * Creates empty temporary files in named folders under one base folder and deletes the whole tree
 * on clear. Folders are made on demand, so clear can run between uses.
 */
package com.lanrobex.office;

import java.io.File;
import java.io.IOException;

/**
 * Makes the temporary files a document's media are extracted to, in folders under one base folder,
 * and deletes them all at the end.
 */
public final class TempFileManager {

	private final File baseDir;

	public TempFileManager(File baseDir) {
		this.baseDir = baseDir;
	}

	/**
	 * Creates a new empty file in the folder {@code dirName}; its name starts with {@code name} and
	 * ends with {@code extension} (with or without its dot).
	 */
	public final File createTempFile(String dirName, String name, String extension)
			throws IOException {
		File dir = new File(baseDir, dirName);
		// An existing folder is reused; if the name is taken by a plain file, mkdirs fails and an
		// IOException is thrown.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Can not create " + dir);
		}
		String suffix = extension == null ? "" : extension;
		// Example: "png" becomes ".png", ".png" is kept, and null or "" gives no suffix.
		if (suffix.length() > 0 && suffix.charAt(0) != '.') {
			suffix = "." + suffix;
		}
		// Characters other than letters, digits, dot, underscore and hyphen become underscores,
		// e.g. "my pic" becomes "my_pic".
		String prefix = name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
		// File.createTempFile rejects prefixes shorter than three characters, so "a" is padded to
		// "a__" and null to "___".
		while (prefix.length() < 3) {
			prefix = prefix + "_";
		}
		// createTempFile puts a generated part between prefix and suffix, so equal names in one
		// folder do not clash.
		return File.createTempFile(prefix, suffix, dir);
	}

	/**
	 * Deletes every file made so far, and the folders.
	 */
	public final void clear() {
		// baseDir itself is deleted too; a later createTempFile makes it again through mkdirs.
		delete(baseDir);
	}

	/**
	 * Depth first: children go before their folder, since a folder must be empty to be deleted;
	 * listFiles gives null for a plain file, which ends the recursion, and failed deletes are
	 * ignored.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
