/*
 * Draws WMF text records on a GdiCanvas. drawText decodes the record's raw bytes into a string
 * according to the charset last passed to setCharset. For a clipped record it may then lower a
 * shared text scale, and it hands every record to drawTextRecordScaled with that scale. Both the
 * charset and the scale are instance state that carries from one record to the next, so setCharset
 * must be called before the text it applies to.
 */
package com.lanrobex.wmf;

import android.graphics.RectF;

import com.lanrobex.emf.base.GdiCanvas;
import com.lanrobex.wmf.dib.TextOutData;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.stream.ImageInfo;
import com.lanrobex.emf.wmf.constants.FontCharset;

import java.io.UnsupportedEncodingException;

public final class WmfCanvas extends GdiCanvas
{
	/**
	 * Compared against FontCharset values in drawText; it holds 0 until setCharset is called.
	 */
	private int charset;

	/**
	 * This is the smallest scale seen so far across calls. It only ever goes down, so one wide
	 * string shrinks all text drawn after it.
	 */
	private float textScale = 1f;

	public WmfCanvas(DataReader reader, ImageInfo header)
	{
		super(reader, header);
	}

	@Override
	public void drawText(TextOutData record)
	{
		// When the record has no raw bytes, its existing text is kept and only the scaling step
		// below runs.
		if (record.getData() != null)
		{
			try
			{
				// For any charset other than the three handled here, the text is set to an empty
				// string.
				String text = "";
				if (FontCharset.ANSI_CHARSET.getValue() == charset)
				{
					text = new String(record.getData(), "US-ASCII");
				}
				// processing text in Symbol encoding
				else if (FontCharset.SYMBOL_CHARSET.getValue() == charset)
				{
					StringBuilder builder = new StringBuilder();
					for (byte character : record.getData())
					{
						// The mask turns a signed Java byte into 0 to 255. For example, byte -16
						// becomes 0xF0.
						builder.append(SymbolMap.getSymbol(((int) character) & 0xFF));
					}
					text = builder.toString();
				}
				// parsing russian text
				else if (FontCharset.RUSSIAN_CHARSET.getValue() == charset)
				{
					text = new String(record.getData(),"Cp1251");
				}
				record.setText(text);
			}
			catch (UnsupportedEncodingException e)
			{
				// An encoding failure is only printed, so setText is skipped and the record keeps
				// the text it already had.
				e.printStackTrace();
			}
		}
		if (record.isClipped())
		{
			// The measured width is mapped through the canvas matrix so it is in the same device
			// units as the mapped clip rectangle.
			float[] points = { textPaint.measureText(record.getText()), 0 };
			RectF rc = new RectF(record.getClipRect());
			getCanvas().getMatrix().mapPoints(points);
			getCanvas().getMatrix().mapRect(rc);
			// A clip wide enough for the text leaves scale at 1, which never lowers textScale.
			float scale = 1f;
			if (points[0] > rc.width())
			{
				// When the text is wider than the clip, it is scaled to fit with a 20% margin. For
				// example, text 200 wide in a clip 100 wide gives 0.4.
				scale = (rc.width()/points[0])*0.8f;
			}
			if(scale < textScale)
			{
				textScale = scale;
			}
		}
		// Unclipped records skip the measurement but are still drawn at the textScale left by
		// earlier records.
		super.drawTextRecordScaled(record, textScale);
	}

	/**************************************************************************************
	 * sets the value for the "charset" field.
	 * 
	 * @param charset
	 *            character set of the font to set.
	 *************************************************************************************/
	public void setCharset(int charset)
	{
		this.charset = charset;
	}

}
