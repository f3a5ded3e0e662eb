/*
 * Bezier record whose points are read through readCoordinates and drawn by PolyBezierRecord.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public final class PolyBezier16Record extends PolyBezierRecord {

	public PolyBezier16Record() {
		super(85);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		super.readCoordinates(reader);
	}

	
}
