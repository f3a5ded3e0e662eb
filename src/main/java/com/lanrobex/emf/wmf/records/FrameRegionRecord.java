/*
 * Only fixes the type code; all behaviour comes from UnsupportedRecord.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_FRAMEREGION: regions are not kept, so nothing is framed.
 */
public final class FrameRegionRecord extends UnsupportedRecord
{
	public FrameRegionRecord()
	{
		super(0x0429);
	}
}
