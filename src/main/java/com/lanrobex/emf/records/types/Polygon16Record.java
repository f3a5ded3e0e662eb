/*
 * Polygon record that keeps PolygonRecord's drawing but parses only by the inherited
 * readCoordinates, ignoring recordSize.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public final class Polygon16Record extends PolygonRecord {
	public Polygon16Record() {
		super(86);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		super.readCoordinates(reader);
	}

	
}
