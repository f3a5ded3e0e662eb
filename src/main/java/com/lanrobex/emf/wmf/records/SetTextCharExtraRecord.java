/*
 * Skips the record's data through UnsupportedRecord, so the extra spacing is ignored.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_SETTEXTCHAREXTRA: extra space between characters; text is drawn without it.
 */
public final class SetTextCharExtraRecord extends UnsupportedRecord
{
	public SetTextCharExtraRecord()
	{
		super(0x0108);
	}
}
