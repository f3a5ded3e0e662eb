/*
 * Fixes the type code; everything else comes from UnsupportedRecord.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_PAINTREGION: regions are not kept, so nothing is painted.
 */
public final class PaintRegionRecord extends UnsupportedRecord
{
	public PaintRegionRecord()
	{
		super(0x012B);
	}
}
