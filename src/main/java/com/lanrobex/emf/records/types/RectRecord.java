/*
 * Reads one rectangle and, on draw, builds a counter-clockwise rectangle path that the target
 * first fills and then strokes.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class RectRecord extends ParsedRecord {
	/**
	 * The byte argument only selects this overload; the record type becomes 1051.
	 */
	protected RectRecord(byte b) {
		super(1051);
	}
	public RectRecord() {
		super(43);
	}

	protected Rect rect;

	@Override
	public final void draw(RenderTarget target) {
		Path p = new Path();
		p.addRect(new RectF(rect), Path.Direction.CCW);
		// Filling before stroking paints the outline on top of the interior.
		target.fillPath(p);
		target.strokePath(p);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize) throws IOException {
		rect = reader.readRect();

	}

}
