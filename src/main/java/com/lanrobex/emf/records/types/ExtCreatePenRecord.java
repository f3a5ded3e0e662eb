/*
 * Parses an object index, four header words and an extended pen, and when drawn stores the pen in
 * the target's object table at that index.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.data.objects.ExtLogPen;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class ExtCreatePenRecord extends ParsedRecord
{
	public ExtCreatePenRecord()
	{
		super(0x5F);
	}

	private int index;
	private ExtLogPen pen;

	private int value1;
	private int value2;
	private int value3;
	private int value4;

	@Override
	public final void draw(RenderTarget renderer)
	{
		renderer.setItem(index, pen);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		index = reader.readUnsignedInt();
		// Four words between the index and the pen data are read only to advance the stream; they
		// are stored but never used.
		value1 = reader.readUnsignedInt();
		value2 = reader.readUnsignedInt();
		value3 = reader.readUnsignedInt();
		value4 = reader.readUnsignedInt();
		// The pen reads its own fields starting where the four words end, so those reads must stay
		// in place to keep the stream aligned.
		pen = new ExtLogPen(reader);
	}

	@Override
	public final String toString()
	{
		// Throws while pen is null.
		return super.toString() + pen.toString();
	}
}
