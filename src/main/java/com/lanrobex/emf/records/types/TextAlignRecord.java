package com.lanrobex.emf.records.types;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.metafile.emf.enums.RasterOp;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class TextAlignRecord extends ParsedRecord {
	public TextAlignRecord(int type) {
		super(type);
	}
	public TextAlignRecord() {
		super(20);
	}
	protected RasterOp alignment;

	@Override
	public final void draw(RenderTarget target) {
			target.setPen(alignment);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		alignment = RasterOp.fromCode(reader.readInt());
	}

	
}
