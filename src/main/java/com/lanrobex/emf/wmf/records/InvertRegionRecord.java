/*
 * Only fixes the type code; all behaviour comes from UnsupportedRecord.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_INVERTREGION: regions are not kept, so nothing is inverted.
 */
public final class InvertRegionRecord extends UnsupportedRecord
{
	public InvertRegionRecord()
	{
		super(0x012A);
	}
}
