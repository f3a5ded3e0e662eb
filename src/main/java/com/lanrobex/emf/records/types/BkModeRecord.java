/*
 * Holds a background-mode integer read from the stream and hands it unchanged to the render target
 * on draw.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class BkModeRecord extends ParsedRecord {
	/**
	 * Lets a caller reuse this parsing and drawing under a different record type code.
	 */
	public BkModeRecord(int type) {
		super(type);
	}
	public BkModeRecord() {
		super(18);
	}

	/**
	 * Raw value from the stream with no range check, so any int reaches setBkMode.
	 */
	protected int mode;

	@Override
	public final void draw(RenderTarget target) {
		target.setBkMode(mode);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		mode = reader.readInt();
	}

	@Override
	public String toString() {
		return super.toString() + " mode " + mode;
	}

	
}
