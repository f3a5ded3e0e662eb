/*
 * Only fixes the type code; parsing and drawing come from UnsupportedRecord.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_OFFSETWINDOWORG: the target takes the window origin only as a whole, so it is not moved.
 */
public final class OffsetWindowOrgRecord extends UnsupportedRecord
{
	public OffsetWindowOrgRecord()
	{
		super(0x020F);
	}
}
