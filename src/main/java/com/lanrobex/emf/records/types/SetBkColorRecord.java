/*
 * Carries a background colour from readColor at parse time to setBkColor at draw time.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class SetBkColorRecord extends ParsedRecord {
	private int color;
	public SetBkColorRecord() {
		super(25);
	}
	public SetBkColorRecord(int color) {
		this();
		this.color = color;
	}
	@Override
	public final void draw(RenderTarget target) {
			target.setBkColor(color);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		color = reader.readColor();
	}

	@Override
	public final String toString() {
		// %1$h formats the hash code of the boxed Integer, which is the int itself in hex, so 255
		// prints as ff.
		return super.toString() + " color " + String.format("%1$h", color);
	}

	
}
