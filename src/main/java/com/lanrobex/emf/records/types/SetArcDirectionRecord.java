/*
 * Reads one int at parse time and hands it to the target's setIndex when drawn; no check or
 * mapping is applied in between.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class SetArcDirectionRecord extends ParsedRecord {

	private int value;

	public SetArcDirectionRecord() {
		super(57);
	}

	/**
	 * Builds the record directly, skipping parseRecord.
	 */
	public SetArcDirectionRecord(int index) {
		this();
		value = index;
	}
	@Override
	public final void draw(RenderTarget target) {
		target.setIndex(value);
	}
	
	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		value = reader.readInt();
	}
}
