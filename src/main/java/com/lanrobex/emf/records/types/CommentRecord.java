/*
 * Handles comment records by consuming their payload during parsing, so the reader stays in step
 * for the next record.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.records.gdi.RecordTypeLookup;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

/**
 * Comment record; its data is skipped and nothing is drawn.
 */
public final class CommentRecord extends ParsedRecord
{
	public CommentRecord()
	{
		super(RecordTypeLookup.EMR_COMMENT.getValue());
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// Skips exactly recordSize bytes; with a size of zero the stream position is left
		// unchanged.
		reader.skipBytes(recordSize);
	}
}
