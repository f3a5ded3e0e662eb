/*
 * Restores the renderer's state when drawn, pairing with SaveDcRecord's save. parseRecord reads
 * one signed int from the stream, and the no-argument constructor fixes the record type at 34.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class RestoreDcRecord extends ParsedRecord {

	public RestoreDcRecord(int type) {
		super(type);
	}

	public RestoreDcRecord() {
		super(34);
	}

	private int stateIndex = -1;

	@Override
	public final void draw(RenderTarget target) {
		target.restore();
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		stateIndex = reader.readInt();
	}

}
