/*
 * Reads a bounding rectangle and a corner extent, or takes both from the constructor. On draw it
 * fills a rounded rectangle whose x and y corner radii come from the extent's width and height.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class RoundRectRecord extends ParsedRecord {
	/**
	 * Both must be set, by the two-argument constructor or by parseRecord, before draw
	 * dereferences them.
	 */
	private Rect bounds, corner;

	public RoundRectRecord() {
		super(44);
	}
	public RoundRectRecord(Rect bounds, Rect corner) {
		this();
		this.bounds = bounds;
		this.corner = corner;
	}
	@Override
	public final void draw(RenderTarget target) {
		RectF roundRect = new RectF(bounds);
		Path p = new Path();

		p.addRoundRect(roundRect, corner.width(), corner.height(),
				Path.Direction.CW);
		target.fillPath(p);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		bounds = reader.readRect();
		// The extent arrives as a Rect; draw uses only its width and height.
		corner = reader.readExtent();
	}

}
