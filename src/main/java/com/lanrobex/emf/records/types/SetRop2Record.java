/*
 * Maps an int through RasterOp.fromCode at parse time and passes the result to setRop2 when drawn;
 * the int constructor lets subclasses reuse this under another type code, with draw kept final.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.metafile.emf.enums.RasterOp;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class SetRop2Record extends ParsedRecord {
	public SetRop2Record(int type) {
		super(type);
	}
	public SetRop2Record() {
		super(20);
	}
	protected RasterOp rop;

	@Override
	public final void draw(RenderTarget target) {
			target.setRop2(rop);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		rop = RasterOp.fromCode(reader.readInt());
	}

	
}
