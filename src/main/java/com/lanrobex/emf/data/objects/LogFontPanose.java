/*
 * Builds a font from either an EMF LOGFONTW, with 32-bit fields and a UTF-16 face name, or a WMF
 * font record, with 16-bit fields and a byte face name. Both forms share one flag reader and drop
 * the width. When drawn, the font becomes a TextPaint plus an escapement and an orientation, and
 * on a WmfCanvas it also sets the charset used to decode text.
 */
package com.lanrobex.emf.data.objects;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.lanrobex.emf.base.GdiObject;
import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.wmf.WmfCanvas;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A logical font; selecting it sets the text paint, the escapement and orientation, and on a WMF
 * target the charset its text is decoded by.
 */
public final class LogFontPanose implements GdiObject
{
	private int height;

	private int escapement;

	private int orientation;

	private int weight;

	private boolean italic;

	private boolean underline;

	private boolean strikeOut;

	/**
	 * Raw charset byte, 0 to 255, passed to a WmfCanvas when the font is drawn.
	 */
	private int charset;

	private String faceName;

	/**
	 * Reads the LOGFONTW of an EMF font record; the rest of the record (full name, style, panose)
	 * is left for the reader to skip.
	 */
	public LogFontPanose(DataReader reader, int size) throws IOException
	{
		height = reader.readInt();
		// width
		reader.readInt();
		escapement = reader.readInt();
		orientation = reader.readInt();
		weight = reader.readInt();
		readFlags(reader);
		// The face name is a fixed 32-character UTF-16 field; size is not consulted here.
		faceName = reader.readUtf16String(32);
	}

	private LogFontPanose()
	{
	}

	/**
	 * Reads the 16-bit font object of a WMF font record of size bytes; its face name takes the
	 * rest of the record, at most 32 bytes.
	 */
	public static LogFontPanose fromWmf(DataReader reader, int size) throws IOException
	{
		final LogFontPanose font = new LogFontPanose();
		font.height = reader.readShort();
		// width
		reader.readShort();
		font.escapement = reader.readShort();
		font.orientation = reader.readShort();
		font.weight = reader.readShort();
		font.readFlags(reader);
		// The five shorts before the flags and the 8 flag bytes take 18 bytes, so the name gets
		// the rest, clamped to 0..32; e.g. size 40 gives 22 bytes, size 60 gives 32, and size 10
		// gives 0.
		final byte[] name = reader.readBytes(Math.max(0, Math.min(32, size - 18)));
		int length = 0;
		// Stops at the first NUL byte, or takes every byte when there is none.
		while (length < name.length && name[length] != 0)
			length++;
		// ISO-8859-1 maps each byte to exactly one char, so no byte is rejected.
		font.faceName = new String(name, 0, length, Charset.forName("ISO-8859-1"));
		return font;
	}

	private void readFlags(DataReader reader) throws IOException
	{
		italic = reader.readBoolean();
		underline = reader.readBoolean();
		strikeOut = reader.readBoolean();
		// Read unsigned, so a charset byte of 0xFF stays 255 rather than becoming -1.
		charset = reader.readUnsignedByte();
		// precision, clip precision, quality, pitch and family
		reader.readBytes(4);
	}

	@Override
	public final void draw(RenderTarget target)
	{
		final TextPaint paint = new TextPaint();
		// A height of 0 keeps TextPaint's default size; a negative height uses its magnitude, so
		// -12 and 12 both give 12.
		if (height != 0)
			paint.setTextSize(Math.abs(height));
		// A weight of 600 or more counts as bold; e.g. 700 is bold and 400 is not.
		final int style = (weight >= 600 ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
		paint.setTypeface(Typeface.create(faceName, style));
		paint.setUnderlineText(underline);
		paint.setStrikeThruText(strikeOut);
		target.setTextPaint(paint);
		// escapement and orientation are in tenths of a degree
		target.setTextEscapement(escapement / 10f);
		// An orientation of 900 therefore passes 90.0, and since the division is in float, 45
		// gives 4.5.
		target.setTextOrientation(orientation / 10f);
		if (target instanceof WmfCanvas)
			((WmfCanvas) target).setCharset(charset);
	}

	@Override
	public String toString()
	{
		return faceName + " height " + height + " weight " + weight + " charset " + charset;
	}
}
