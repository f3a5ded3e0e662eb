/*
 * PolylineToRecord subclass whose parseRecord only calls the inherited readCoordinates, leaving
 * recordSize unused; drawing is inherited unchanged.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public final class PolylineTo16Record extends PolylineToRecord {

	public PolylineTo16Record() {
		super(89);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException {
		super.readCoordinates(reader);
	}

	
}
