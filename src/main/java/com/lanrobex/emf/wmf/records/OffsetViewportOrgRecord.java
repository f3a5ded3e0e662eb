/*
 * Only fixes the type code; all behaviour, including parsing, comes from UnsupportedRecord.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_OFFSETVIEWPORTORG: the target takes the viewport origin only as a whole, so it is not moved.
 */
public final class OffsetViewportOrgRecord extends UnsupportedRecord
{
	public OffsetViewportOrgRecord()
	{
		super(0x0211);
	}
}
