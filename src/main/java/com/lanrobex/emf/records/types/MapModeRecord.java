/*
 * Reads a mapping-mode code, converts it with MapMode.fromCode, and applies the result to the
 * render target on draw.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.metafile.emf.enums.MapMode;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class MapModeRecord extends ParsedRecord {
	/**
	 * The byte argument only selects this overload; the record type becomes 259.
	 */
	protected MapModeRecord(byte b) {
		super(259);
	}
	public MapModeRecord() {
		super(17);
	}
	/**
	 * Null until parseRecord runs, and toString calls name() on it, so toString must follow
	 * parsing.
	 */
	protected MapMode mode;

	@Override
	public final void draw(RenderTarget target) {
			target.setMapMode(mode);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		mode = MapMode.fromCode(reader.readInt());
	}

	@Override
	public String toString() {
		return super.toString() + " mode: " + mode.name();
	}

	
}
