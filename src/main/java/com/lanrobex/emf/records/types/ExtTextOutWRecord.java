/*
 * Text output record for wide text, handled by PaintRecord with an ExtTextPaintData payload that
 * decodes UTF-16.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.data.objects.ExtTextPaintData;
import com.lanrobex.emf.records.drawing.common.PaintRecord;

public final class ExtTextOutWRecord extends PaintRecord
{
	public ExtTextOutWRecord()
	{
		// The extended text paint data handles this record through PaintRecord.
		super(0x54);
		this.text = new ExtTextPaintData();
	}
}
