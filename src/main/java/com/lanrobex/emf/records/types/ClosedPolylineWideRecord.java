package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public final class ClosedPolylineWideRecord extends PolygonRecord {
	public ClosedPolylineWideRecord() {
		super(86);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		super.readCoordinates(reader);
	}

	
}
