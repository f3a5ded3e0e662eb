/*
 * Fixes the type code; parsing and drawing are inherited from UnsupportedRecord.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_EXTFLOODFILL: flood fills are not drawn.
 */
public final class ExtFloodFillRecord extends UnsupportedRecord
{
	public ExtFloodFillRecord()
	{
		super(0x0548);
	}
}
