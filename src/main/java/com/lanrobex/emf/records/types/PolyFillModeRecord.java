/*
 * Stores a polygon fill mode and, on draw, turns it into an Android Path.FillType set on the
 * target. PolygonRecord and PolylineRecord read that fill type back through getFillType when they
 * build their paths.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class PolyFillModeRecord extends ParsedRecord {
	public PolyFillModeRecord() {
		super(19);
	}

	/**
	 * Builds a type-19 record straight from a mode value, without parsing.
	 */
	public PolyFillModeRecord(int fillMode) {
		this();
		this.fillMode = fillMode;
	}

	protected int fillMode;

	/**
	 * Maps 1 to EVEN_ODD and 2 to WINDING; any other value, such as 0 or 3, also falls back to
	 * EVEN_ODD.
	 */
	private static Path.FillType toFillType(int fillMode) {
		if (fillMode == 1)
			return Path.FillType.EVEN_ODD;
		else if (fillMode == 2)
			return Path.FillType.WINDING;
		return Path.FillType.EVEN_ODD;

	}

	@Override
	public final void draw(RenderTarget target) {
		target.setFillType(toFillType(fillMode));
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		fillMode = reader.readInt();
	}

	@Override
	public String toString() {
		return super.toString() + " mode: " + toFillType(fillMode);
	}

	
}
