/*
 * Reads a window origin point at parse time and passes it to setWindowOrg when drawn. Unlike
 * SetWindowExtExRecord it does not call applyMapping, and draw is not final, so a subclass may
 * change either step.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Point;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class SetWindowOrgExRecord extends ParsedRecord
{
	public SetWindowOrgExRecord()
	{
		super(0xA);
	}

	@SuppressWarnings("unused")
	public SetWindowOrgExRecord(int recordNumber)
	{
		super(recordNumber);
	}
	
	/**
	 * Null until parseRecord runs; protected so subclasses can set it.
	 */
	protected Point point;

	@Override
	public void draw(RenderTarget renderer)
	{
		renderer.setWindowOrg(point);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// The false argument is passed to readPoint, unlike the no-argument call that other
		// records use.
		point = reader.readPoint(false);
	}
	
	@Override
	public String toString()
	{
		// Throws if point is null, before parsing.
		return super.toString() + String.format(" x: %1$d y: %2$d", point.x, point.y);
	}
}
