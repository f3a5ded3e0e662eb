/*
 * Record holding a single extent read as a Rect; its string form shows that extent's width and
 * height.
 */
package com.lanrobex.emf.records.drawing.common;

import android.graphics.Rect;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public class RectRecord extends ParsedRecord {

	protected Rect bounds;

	protected RectRecord(int type) {
		super(type);
	}

	@Override
	public void parseRecord(DataReader reader, int size) throws IOException {
		this.bounds = reader.readExtent();
	}

	@Override
	public String toString() {
		// toString needs parseRecord to have run first, because bounds stays null until then.
		return super.toString()
				+ String.format(" w: %1$d h: %2$d", bounds.width(),
						bounds.height());
	}
}
