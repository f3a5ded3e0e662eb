/*
 * Bezier-to record that reads its points through readCoordinates and otherwise behaves as
 * PolyBezierToRecord.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public final class PolyBezierTo16Record extends PolyBezierToRecord {

	public PolyBezierTo16Record() {
		super(88);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		super.readCoordinates(reader);
	}

	
}
