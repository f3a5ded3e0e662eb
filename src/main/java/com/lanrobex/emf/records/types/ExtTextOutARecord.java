/*
 * Text output record for single-byte text; PaintRecord parses and draws it with a TextPaintData
 * payload.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.data.objects.TextPaintData;
import com.lanrobex.emf.records.drawing.common.PaintRecord;

public final class ExtTextOutARecord extends PaintRecord
{
	public ExtTextOutARecord()
	{
		// The text paint data parses and draws this record through PaintRecord.
		super(0x53);
		this.text = new TextPaintData();
	}
}
