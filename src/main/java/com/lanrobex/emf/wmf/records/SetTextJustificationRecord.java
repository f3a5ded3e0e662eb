/*
 * Skips the record's data through UnsupportedRecord, so justification spacing is ignored.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_SETTEXTJUSTIFICATION: extra space for break characters; text is drawn unjustified.
 */
public final class SetTextJustificationRecord extends UnsupportedRecord
{
	public SetTextJustificationRecord()
	{
		super(0x020A);
	}
}
