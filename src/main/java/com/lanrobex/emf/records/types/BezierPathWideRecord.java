package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public final class BezierPathWideRecord extends PolyBezierRecord {

	public BezierPathWideRecord() {
		super(85);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		super.readCoordinates(reader);
	}

	
}
