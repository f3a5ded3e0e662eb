/*
 * Holds an open ZIP archive, handed straight to the shared base; it adds no members.
 */
package com.lanrobex.office.powerpoint.opc;

import java.util.zip.ZipFile;

/**
 * Carries only the shared entry opening and parser setup.
 */
public final class CommentsPartReader extends PackagePartReader {
	public CommentsPartReader(ZipFile file)
	{
		super(file);
	}
}
