/*
 * Text payload of a wide-character text record, read as two bytes per character.
 */
package com.lanrobex.emf.data.objects;

import com.lanrobex.wmf.dib.TextOutData;

import java.nio.charset.Charset;

/**
 * The text of an EXTTEXTOUTW record: UTF-16 characters.
 */
public final class ExtTextPaintData extends TextOutData
{
	@Override
	protected final int charSize()
	{
		return 2;
	}

	@Override
	public final String getText()
	{
		final String text = super.getText();
		// Text that is already set comes first; otherwise the raw bytes decode as little-endian
		// UTF-16, and null data gives null.
		return text != null || getData() == null ? text : new String(getData(), Charset.forName("UTF-16LE"));
	}
}
