/*
 * Turns the 16-bit mode word into a MapMode for the shared map-mode type.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.records.types.MapModeRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.metafile.emf.enums.MapMode;

import java.io.IOException;

/**
 * META_SETMAPMODE: how logical units map to the device.
 */
public final class SetMapModeRecord extends MapModeRecord
{
	public SetMapModeRecord()
	{
		super((byte) 0);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// A code outside 1 to 8 makes MapMode.fromCode return null, and that null is what is
		// stored.
		mode = MapMode.fromCode(reader.readWord());
	}
}
