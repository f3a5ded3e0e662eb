/*
 * Fixes the type code; everything else is inherited from UnsupportedRecord.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_FILLREGION: regions are not kept, so nothing is filled.
 */
public final class FillRegionRecord extends UnsupportedRecord
{
	public FillRegionRecord()
	{
		super(0x0228);
	}
}
