/*
 * Skips the record's data through UnsupportedRecord, so the window extent stays as it was.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_SCALEWINDOWEXT: the target takes the window extent only as a whole, so it is not scaled.
 */
public final class ScaleWindowExtRecord extends UnsupportedRecord
{
	public ScaleWindowExtRecord()
	{
		super(0x0410);
	}
}
