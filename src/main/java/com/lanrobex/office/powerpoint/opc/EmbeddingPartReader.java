package com.lanrobex.office.powerpoint.opc;

import java.util.zip.ZipFile;

/**
 * Carries only the shared entry opening and parser setup.
 */
public final class EmbeddingPartReader extends PackagePartReader {
	public EmbeddingPartReader(ZipFile file)
	{
		super(file);
	}
}
