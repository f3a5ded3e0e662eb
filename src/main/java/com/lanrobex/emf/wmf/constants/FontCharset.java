/*
 * Maps three font character sets to the fixed int codes that getValue returns.
 */
package com.lanrobex.emf.wmf.constants;

/**
 * Character sets of a font that the text of a WMF is decoded by.
 */
public enum FontCharset
{
	ANSI_CHARSET(0), SYMBOL_CHARSET(2), RUSSIAN_CHARSET(204);

	private final int value;

	FontCharset(int value)
	{
		this.value = value;
	}

	public final int getValue()
	{
		return value;
	}
}
