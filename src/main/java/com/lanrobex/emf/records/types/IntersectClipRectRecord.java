/*
 * Takes a rect, from the stream or the constructor, and when drawn has the target replace its clip
 * rect with it.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Rect;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class IntersectClipRectRecord extends ParsedRecord
{
	public IntersectClipRectRecord()
	{
		super(0x1e);
	}

	@SuppressWarnings("unused")
	protected IntersectClipRectRecord(byte code)
	{
		// This constructor takes a different record number; the byte argument serves only to
		// distinguish the overload.
		super(0x416);
	}

	/**
	 * Gives a ready record with type 0x1e; parseRecord would overwrite the rect.
	 */
	public IntersectClipRectRecord(Rect r)
	{
		this();
		this.rect = r;
	}

	/**
	 * Null until parseRecord or the rect constructor sets it; draw passes it to the target
	 * unchanged.
	 */
	protected Rect rect;

	@Override
	public final void draw(RenderTarget renderer)
	{
		renderer.replaceClipRect(rect);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		rect = reader.readRect();
	}
	
	@Override
	public String toString()
	{
		// Throws if rect is null.
		return super.toString() + " rect: " + rect.toShortString();
	}
}
