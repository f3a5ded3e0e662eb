/*
 * Skips the record's data through UnsupportedRecord and draws nothing.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_RESIZEPALETTE: colours are drawn as RGB, so nothing changes.
 */
public final class ResizePaletteRecord extends UnsupportedRecord
{
	public ResizePaletteRecord()
	{
		super(0x0139);
	}
}
