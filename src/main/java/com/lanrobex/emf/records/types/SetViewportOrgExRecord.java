/*
 * Reads an origin point with readPoint(false) and passes it to setViewportOrg when drawn; unlike
 * the extent records it does not call applyMapping afterwards.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class SetViewportOrgExRecord extends ParsedRecord {
	public SetViewportOrgExRecord(int type) {
		super(type);
	}
	public SetViewportOrgExRecord() {
		super(12);
	}
	public SetViewportOrgExRecord(Point position) {
		this();
		this.position = position;
	}
	@Override
	public final void draw(RenderTarget target) {
		target.setViewportOrg(position);
	}

	protected Point position;

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		position = reader.readPoint(false);
	}

	@Override
	public String toString() {
		// Throws NullPointerException if position was never set by parsing or the Point
		// constructor.
		return super.toString() + " x: " + position.x + " y: " + position.y;
	}

	
}
