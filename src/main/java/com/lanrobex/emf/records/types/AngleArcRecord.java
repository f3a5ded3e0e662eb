package com.lanrobex.emf.records.types;

import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;

import java.io.IOException;

public final class AngleArcRecord extends ParsedRecord {
	
	private Point origin;
	
	@SuppressWarnings("unused")
	private int scaleMode;

	private float sx;
	
	private float sy;

	public AngleArcRecord() {
		super(41);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		origin = reader.readPoint();
		scaleMode = reader.readInt();
		sx = reader.readFloat();
		
		sy = reader.readFloat();
	}

}
