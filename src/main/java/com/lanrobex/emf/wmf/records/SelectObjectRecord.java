/*
 * Reads an object-table slot number and, when played, looks the slot up on the target and lets the
 * object found there apply itself as current.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.GdiObject;
import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SELECTOBJECT: makes the object in a slot of the object table the current one of its kind.
 */
public final class SelectObjectRecord extends ParsedRecord
{
	private int index;

	public SelectObjectRecord()
	{
		super(0x012D);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		index = reader.readWord();
	}

	@Override
	public final void draw(RenderTarget target)
	{
		// An unused slot gives null and the record then does nothing, so selecting an empty slot
		// is skipped.
		final GdiObject object = target.getItem(index);
		if (object != null)
			object.draw(target);
	}
}
