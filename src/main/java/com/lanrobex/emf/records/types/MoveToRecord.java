/*
 * Starts a new current path at a point read from the record.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Point;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public class MoveToRecord extends ParsedRecord {

	protected Point start;

	public MoveToRecord() {
		this(27);
	}

	public MoveToRecord(int type) {
		super(type);
	}

	public MoveToRecord(Point start) {
		this();
		this.start = start;
	}

	/**
	 * With no open path, the previous current path is stroked and replaced by a fresh path that
	 * takes the target fill type. Inside an open path, the previous piece is appended to the path
	 * buffer instead, so earlier segments are kept.
	 */
	@Override
	public final void draw(RenderTarget target) {
		Path path;
		if (!target.isPathOpen()) {
			path = target.getCurrentPath();
			if (path != null) {
				target.strokePath(path);
			}
			path = new Path();
			path.setFillType(target.getFillType());
		} else {
			path = target.getCurrentPath();
			if (path != null) {
				target.getPathBuffer().addPath(path);
			}
			path = new Path();
		}
		path.moveTo(start.x, start.y);
		target.setCurrentPath(path);
	}

	@Override
	public void parseRecord(DataReader reader, int size) throws IOException {
		this.start = reader.readPoint();
	}

	@Override
	public String toString() {
		return super.toString() + "  " + start.toString();
	}
}
