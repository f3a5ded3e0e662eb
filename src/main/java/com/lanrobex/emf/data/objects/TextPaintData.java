/*
 * Text payload of a single-byte text record, read as one byte per character.
 */
package com.lanrobex.emf.data.objects;

import com.lanrobex.wmf.dib.TextOutData;

import java.nio.charset.Charset;

/**
 * The text of an EXTTEXTOUTA record: one byte a character.
 */
public final class TextPaintData extends TextOutData
{
	@Override
	protected final int charSize()
	{
		return 1;
	}

	// a text set by the target (decoded by the font's charset) comes before the raw bytes
	@Override
	public final String getText()
	{
		final String text = super.getText();
		// With no text set, the raw bytes decode as windows-1252, one char per byte, and null data
		// yields null.
		return text != null || getData() == null ? text : new String(getData(), Charset.forName("windows-1252"));
	}
}
