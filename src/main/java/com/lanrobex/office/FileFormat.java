/*
 * Lists the document formats by file extension, written without a dot, e.g. PPTX gives "pptx".
 */
package com.lanrobex.office;

/**
 * The document formats the engine opens, by file extension.
 */
public enum FileFormat {
	PPT("ppt"), PPTX("pptx");

	private final String extension;

	private FileFormat(String extension) {
		this.extension = extension;
	}

	public final String getExtension() {
		return extension;
	}
}
