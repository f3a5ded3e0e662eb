/*
 * Takes an object index and a logical pen, either parsed or given to the constructor, and when
 * drawn stores the pen in the target's object table at that index.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.data.objects.LogPen;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class CreatePenRecord extends ParsedRecord
{
	public CreatePenRecord()
	{
		super(0x26);
	}

	@SuppressWarnings("unused")
	public CreatePenRecord(int recordNumber)
	{
		super(recordNumber);
	}

	/**
	 * Builds a record ready to draw without a stream, using the default type number 0x26.
	 */
	public CreatePenRecord(int index, LogPen obj)
	{
		this();
		this.index = index;
		this.object = obj;
	}

	protected int index;
	protected LogPen object;

	@Override
	public void draw(RenderTarget renderer)
	{
			// Stores the object in the renderer's object table under the index, replacing any
			// existing entry there.
			renderer.setItem(index, object);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// The index comes first in the stream, followed by the pen's style, width pair and colour.
		index = reader.readUnsignedInt();
		object = new LogPen();
		object.read(reader);
	}

	@Override
	public String toString()
	{
		// Throws while object is null, before parsing.
		return super.toString() + " index " + index + "; " + object.toString();
	}
}
