/*
 * Poly-draw record that reads its points through readCoordinates, then one type byte for each
 * point.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public final class PolyDraw16Record extends PolyDrawRecord {

	public PolyDraw16Record() {
		super(92);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		super.readCoordinates(reader);
		setData(reader.readBytes(getCount()));
	}

	
}
