/*
 * Parses an angle-arc record into a centre point, a radius, a start angle and a sweep angle, read
 * in that order, with both angles read as floats.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;

import java.io.IOException;

public final class AngleArcRecord extends ParsedRecord {
	
	private Point center;
	
	@SuppressWarnings("unused")
	private int radius;

	private float startAngle;
	
	private float sweepAngle;

	public AngleArcRecord() {
		super(41);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		center = reader.readPoint();
		radius = reader.readInt();
		startAngle = reader.readFloat();
		
		sweepAngle = reader.readFloat();
	}

}
