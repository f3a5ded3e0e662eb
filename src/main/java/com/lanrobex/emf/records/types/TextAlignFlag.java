/*
 * Maps text alignment flags to fixed ints; TA_CENTER's 6 contains TA_RIGHT's bit 2 and
 * TA_BASELINE's 24 contains TA_BOTTOM's 8.
 */
package com.lanrobex.emf.records.types;

/**
 * Text alignment flags (SETTEXTALIGN).
 */
public enum TextAlignFlag
{
	TA_UPDATECP(1), TA_RIGHT(2), TA_CENTER(6), TA_BOTTOM(8), TA_BASELINE(24);

	private final int value;

	TextAlignFlag(int value)
	{
		this.value = value;
	}

	public final int getValue()
	{
		return value;
	}
}
