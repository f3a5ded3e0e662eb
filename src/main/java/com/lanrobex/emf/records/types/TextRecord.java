package com.lanrobex.emf.records.types;

import com.lanrobex.emf.data.objects.TextPaintData;
import com.lanrobex.emf.records.drawing.common.PaintRecord;

public final class TextRecord extends PaintRecord
{
	public TextRecord()
	{
		// The text paint data parses and draws this record through PaintRecord.
		super(0x53);
		this.brush = new TextPaintData();
	}
}
