/*
 * Fixes the type code; everything else comes from UnsupportedRecord.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_ESCAPE: printer escapes and embedded comments; nothing is drawn.
 */
public final class EscapeRecord extends UnsupportedRecord
{
	public EscapeRecord()
	{
		super(0x0626);
	}
}
