package com.lanrobex.wmf;

import android.graphics.Rect;

import com.lanrobex.emf.base.FrameInfo;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**************************************************************************************
 * Header of the page, read from the start of the stream.
 *************************************************************************************/

public final class PageHeader implements FrameInfo
{
	private int version;

	private Rect bounds;

	private int unitsPerInch;

	private int mapMode;

	private int originX;

	private int originY;

	private int extraCount;

	private int fileWidth;

	private int fileHeight;

	private int lineCount;

	private int unitCount;

	private int checkSum;

	/**************************************************************************************
	 * Constructs the object by reading the data from the stream.
	 * 
	 * @param reader
	 *            {@link DataReader} to read from.
	 * @param ignoreHeader
	 *            flag that determines whether to ignore the header or not.
	 *************************************************************************************/
	public PageHeader(DataReader reader, boolean ignoreHeader)
			throws IOException
	{
		// When the header is ignored, the stream holds no leading fields up to extraCount. Reading
		// starts at the width field, and bounds stay empty.
		if (!ignoreHeader)
		{
			version = reader.readWord();
			// Reads four signed 16-bit values in the order left, top, right, bottom, as the Rect
			// constructor expects.
			bounds = new Rect(reader.readShort(), reader.readShort(), reader
					.readShort(), reader.readShort());
			unitsPerInch = reader.readWord();
			mapMode = reader.readDword();
			originX = reader.readWord();
			originY = reader.readWord();
			extraCount = reader.readWord();
		} else
		{
			bounds = new Rect(0, 0, 0, 0);
			// A value of -1 never passes the extraCount > 9 test, so no extra words are skipped
			// when the header is ignored.
			extraCount = -1;
		}
		fileWidth = reader.readWord();
		fileHeight = reader.readWord();
		lineCount = reader.readWord();
		unitCount = reader.readWord();
		checkSum = reader.readDword();
		// reading a reserved unknown field.
		reader.readUInt16();
		// skipping unknown portion of the header
		if (extraCount > 9)
		{
			for (int i = 0; i < extraCount - 9; i++)
			{
				reader.readWord();
			}
		}
	}

	/**************************************************************************************
	 * @see com.lanrobex.emf.base.FrameInfo#getBounds()
	 *************************************************************************************/
	@Override
	public final Rect getBounds()
	{
		return bounds;
	}

	/**************************************************************************************
	 * @see com.lanrobex.emf.base.FrameInfo#getIndex()
	 *************************************************************************************/
	@Override
	public final int getIndex()
	{
		// getIndex returns units per inch. This is 0 when the header is ignored.
		return unitsPerInch;
	}
}
