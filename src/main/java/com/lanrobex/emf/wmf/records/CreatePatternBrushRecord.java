/*
 * Adds a placeholder UnsupportedRecord with this type code to the object table when drawn, keeping
 * slot numbering in step with the metafile's object indexes.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;

/**
 * META_CREATEPATTERNBRUSH: a brush from a device-dependent bitmap. It takes the lowest free slot of the object table, as every
 * created object does; selecting it changes nothing.
 */
public final class CreatePatternBrushRecord extends UnsupportedRecord
{
	public CreatePatternBrushRecord()
	{
		super(0x01F9);
	}

	@Override
	public final void draw(RenderTarget target)
	{
		target.addItem(new UnsupportedRecord(getType()));
	}
}
