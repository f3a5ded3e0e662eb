/*
 * Skips the record's data through UnsupportedRecord and draws nothing.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_SELECTPALETTE: colours are drawn as RGB, so nothing changes.
 */
public final class SelectPaletteRecord extends UnsupportedRecord
{
	public SelectPaletteRecord()
	{
		super(0x0234);
	}
}
