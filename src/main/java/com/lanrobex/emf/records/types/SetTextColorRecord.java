/*
 * Holds a text colour, from readColor or the constructor, that draw passes to setTextColor;
 * toString appends it in hex.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class SetTextColorRecord extends ParsedRecord {
	public SetTextColorRecord() {
		super(24);
	}
	public SetTextColorRecord(int color) {
		this();
		this.color = color;
	}
	/**
	 * Protected so subclasses that override parseRecord can set it while draw stays final.
	 */
	protected int color;

	@Override
	public final void draw(RenderTarget target) {
		target.setTextColor(color);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		color = reader.readColor();
	}

	@Override
	public String toString() {
		return super.toString() + String.format(" %1$h", color);
	}

	
}
