/*
 * Holds the raw alignment int, read at parse time or passed in, and hands it unchanged to
 * setAlignment; toString shows it in hex.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class SetTextAlignRecord extends ParsedRecord {
	public SetTextAlignRecord() {
		super(22);
	}
	public SetTextAlignRecord(int alignment) {
		this();
		this.alignment = alignment;
	}
	/**
	 * Protected so subclasses that override parseRecord can set it, while draw stays final.
	 */
	protected int alignment;

	@Override
	public final void draw(RenderTarget target) {
			target.setAlignment(alignment);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		alignment = reader.readInt();
	}

	@Override
	public String toString() {
		return super.toString() + String.format(" %1$h", alignment);
	}

	
}
