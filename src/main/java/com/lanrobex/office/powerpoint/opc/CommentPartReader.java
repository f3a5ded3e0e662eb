package com.lanrobex.office.powerpoint.opc;

import java.util.zip.ZipFile;

/**
 * Carries only the shared entry opening and parser setup.
 */
public final class CommentPartReader extends PackagePartReader {
	public CommentPartReader(ZipFile file)
	{
		super(file);
	}
}
