/*
 * Reads a point list followed by one type byte for each point, which is kept in data.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.drawing.common.PointsRecord;

import java.io.IOException;

public class PolyDrawRecord extends PointsRecord {
	
	public PolyDrawRecord(int type) {
		super(type);
	}
	public PolyDrawRecord() {
		super(56);
	}

	protected byte[] data;

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		super.readPoints(reader);
		// The number of bytes read equals getCount, so the byte list lines up with the points.
		data = reader.readBytes(getCount());
		}

	public final void setData(byte[] data) {
		this.data = data;
	}

	
}
