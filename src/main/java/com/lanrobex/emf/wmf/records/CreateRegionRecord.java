/*
 * Puts a placeholder UnsupportedRecord of this type into the object table on draw, so a later
 * select or delete by index finds a slot.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;

/**
 * META_CREATEREGION: a region. It takes the lowest free slot of the object table, as every
 * created object does; selecting it changes nothing.
 */
public final class CreateRegionRecord extends UnsupportedRecord
{
	public CreateRegionRecord()
	{
		super(0x06FF);
	}

	@Override
	public final void draw(RenderTarget target)
	{
		target.addItem(new UnsupportedRecord(getType()));
	}
}
