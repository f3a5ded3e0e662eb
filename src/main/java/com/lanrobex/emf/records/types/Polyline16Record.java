/*
 * Polyline record that keeps PolylineRecord's drawing and replaces its parsing with the inherited
 * readCoordinates, leaving recordSize unused.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public final class Polyline16Record extends PolylineRecord {

	public Polyline16Record() {
		super(87);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		super.readCoordinates(reader);
	}

}
