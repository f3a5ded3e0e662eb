/*
 * Passes its ZipFile to PackagePartReader and adds no members of its own.
 */
package com.lanrobex.office.powerpoint.opc;

import java.util.zip.ZipFile;

public final class SlidePartReader extends PackagePartReader {
	public SlidePartReader(ZipFile file)
	{
		super(file);
	}
}
