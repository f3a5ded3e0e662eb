/*
 * Polygon-list record whose sub-paths are always closed, so PolyPolygonRecord.draw fills them
 * before stroking.
 */
package com.lanrobex.emf.records.drawing.common;

public abstract class ClosedPolyPolygonRecord extends PolyPolygonRecord {

	protected ClosedPolyPolygonRecord(int type) {
		super(type);
	}

	@Override
	protected final boolean isClosed() {
		return true;
	}

}
