/*
 * Saves the renderer's state when drawn, for a later RestoreDcRecord. The record carries no data,
 * so parseRecord reads nothing from the stream.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

public class SaveDcRecord extends ParsedRecord {
	
	public SaveDcRecord(int type) {
		super(type);
	}
	public SaveDcRecord() {
		super(33);
	}

	@Override
	public final void draw(RenderTarget target) {
		target.save();
	}
	@Override
	public void parseRecord(DataReader reader, int recordSize) {
	}

}
