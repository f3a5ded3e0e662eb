/*
 * Skips palette content but, when drawn, adds a placeholder UnsupportedRecord of the same type to
 * the object table so later slot indexes still match.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;

/**
 * META_CREATEPALETTE: a palette. It takes the lowest free slot of the object table, as every
 * created object does; selecting it changes nothing.
 */
public final class CreatePaletteRecord extends UnsupportedRecord
{
	public CreatePaletteRecord()
	{
		super(0x00F7);
	}

	@Override
	public final void draw(RenderTarget target)
	{
		target.addItem(new UnsupportedRecord(getType()));
	}
}
