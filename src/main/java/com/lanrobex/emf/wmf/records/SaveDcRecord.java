/*
 * Only gives the shared save type its record type code; it overrides nothing, so parsing and
 * saving are the shared type's.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_SAVEDC: saves the state of the device context.
 */
public final class SaveDcRecord extends com.lanrobex.emf.records.types.SaveDcRecord
{
	public SaveDcRecord()
	{
		super(0x001E);
	}
}
