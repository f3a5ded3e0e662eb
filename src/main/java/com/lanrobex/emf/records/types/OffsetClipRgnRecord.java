/*
 * Shifts the current clip: it reads an offset point, and when drawn moves the canvas clip bounds
 * by that offset and makes the result the new clip rect.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class OffsetClipRgnRecord extends ParsedRecord {
	private Point offset;

	public OffsetClipRgnRecord() {
		super(26);
	}
	public OffsetClipRgnRecord(Point offset) {
		this();
		this.offset = offset;
	}
	@Override
	public final void draw(RenderTarget target) {
		// getClipBounds returns a new Rect, so offsetting it leaves the canvas unchanged until
		// replaceClipRect runs. Only the bounding box carries over; e.g. bounds (0,0,100,50) with
		// offset (10,-5) become (10,-5,110,45).
		Rect clipRect = target.getCanvas().getClipBounds();
		clipRect.offset(offset.x, offset.y);
		target.replaceClipRect(clipRect);
	}
	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		offset = reader.readPoint(false);
	}

	
}
