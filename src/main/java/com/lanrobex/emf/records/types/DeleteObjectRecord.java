/*
 * Removes an object from the renderer's object table: parseRecord reads the table index, and draw
 * stores null in that slot through setItem.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class DeleteObjectRecord extends ParsedRecord
{
	public DeleteObjectRecord()
	{
		super(0x28);
	}

	@SuppressWarnings("unused")
	public DeleteObjectRecord(int recordNumber)
	{
		super(recordNumber);
	}

	/**
	 * Unsigned index read from the stream; only parseRecord fills it, so a draw before parsing
	 * clears slot 0.
	 */
	protected int index;

	@Override
	public final void draw(RenderTarget renderer)
	{
		renderer.setItem(index, null);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		index = reader.readUnsignedInt();
	}

	@Override
	public String toString()
	{
		return super.toString() + " index: " + index;
	}
}
