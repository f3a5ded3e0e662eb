/*
 * Maps the 16-bit operation word to a RasterOp for the shared ROP2 type, which applies it.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.metafile.emf.enums.RasterOp;

import java.io.IOException;

/**
 * META_SETROP2: how the pen is combined with the picture.
 */
public final class SetRop2Record extends com.lanrobex.emf.records.types.SetRop2Record
{
	public SetRop2Record()
	{
		super(0x0104);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// Codes outside 1 to 16 make RasterOp.fromCode return null, which is stored as is.
		rop = RasterOp.fromCode(reader.readWord());
	}
}
