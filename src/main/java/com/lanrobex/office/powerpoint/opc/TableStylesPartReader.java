/*
 * Holds an open ZIP archive, passed straight to the shared base, and defines no members of its
 * own.
 */
package com.lanrobex.office.powerpoint.opc;

import java.util.zip.ZipFile;

/**
 * Carries only the shared entry opening and parser setup.
 */
public final class TableStylesPartReader extends PackagePartReader {
	public TableStylesPartReader(ZipFile file)
	{
		super(file);
	}
}
