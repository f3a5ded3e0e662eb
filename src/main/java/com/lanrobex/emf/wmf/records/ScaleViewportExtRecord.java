/*
 * Skips the record's data through UnsupportedRecord, so the viewport extent stays as it was.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_SCALEVIEWPORTEXT: the target takes the viewport extent only as a whole, so it is not scaled.
 */
public final class ScaleViewportExtRecord extends UnsupportedRecord
{
	public ScaleViewportExtRecord()
	{
		super(0x0412);
	}
}
