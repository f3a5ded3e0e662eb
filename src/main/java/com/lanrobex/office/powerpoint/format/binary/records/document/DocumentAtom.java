/*
 * Parses a DocumentAtom: the 8-byte header, then a fixed 40-byte body read field by field from
 * fixed offsets, and any bytes after those 48 kept as an unparsed reserved array. The constructor
 * does all the reading once, and the getters only return the stored fields, turning each flag byte
 * into a boolean by testing for nonzero. Several fields keep older names, so getters such as
 * getSizeType and getSlideRatioX return fields whose names differ from what they report.
 */
package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * The DocumentAtom (1001). Its 40 bytes are, by [MS-PPT]: slide size, notes size, the server zoom
 * ratio (numerator, denominator), the notes master and handout persist refs, the first slide
 * number, the slide size type (a short), then the flags save-with-fonts, omit-title,
 * right-to-left and show-comments. The field names below are older ones; the getters read by
 * the layout above.
 */
public class DocumentAtom extends RecordAtom {
	public final static int TYPE = 1001;
	private int slideWidth;
	private int slideHeight;
	private int notesWidth;
	private int notesHeight;
	private int serverWidth;
	private int serverHeight;
	private int serverZoomX;
	private int serverZoomY;
	private short firstSlideNumber;
	private short notesFirstNumber;
	private byte sizeTypeFlags;
	private byte omitTitleFlag;
	private byte rightToLeftFlag;
	private byte saveWithFontsFlag;
	private byte[] reservedData;

	public DocumentAtom(byte recordData[], int startIndex, int length) {
		// Enforce the minimum record size
		if (length < 6 * 8) {
			// The length counts the 8-byte header plus the 40-byte body, so 48 is the smallest
			// record laid out here, and at 48 the reserved array below is empty.
			length = 6 * 8;
		}

		// Populate the fields
		readHeader(recordData, startIndex);
		// Body offsets are relative to pos, the first byte after the header, and the 40 body bytes
		// run from pos + 0 to pos + 39.
		int pos = startIndex + 8;
		slideWidth = LittleEndian.getInt(recordData, pos + 0);
		slideHeight = LittleEndian.getInt(recordData, pos + 4);
		notesWidth = LittleEndian.getInt(recordData, pos + 8);
		notesHeight = LittleEndian.getInt(recordData, pos + 12);
		serverWidth = LittleEndian.getInt(recordData, pos + 16);
		serverHeight = LittleEndian.getInt(recordData, pos + 20);
		serverZoomX = LittleEndian.getInt(recordData, pos + 24);
		serverZoomY = LittleEndian.getInt(recordData, pos + 28);
		firstSlideNumber = LittleEndian.getShort(recordData, pos + 32);
		notesFirstNumber = LittleEndian.getShort(recordData, pos + 34);
		sizeTypeFlags = recordData[pos + 36];
		omitTitleFlag = recordData[pos + 37];
		rightToLeftFlag = recordData[pos + 38];
		saveWithFontsFlag = recordData[pos + 39];

		// Save any remaining data as reserved
		reservedData = new byte[length - (8 + 40)];
		// Bytes from pos + 40 up to the record length are copied as they are; for a length of 56,
		// 8 bytes are copied starting at startIndex + 48.
		System.arraycopy(recordData, pos + 40, reservedData, 0,
				reservedData.length);
	}

	public final int getSlideWidth() {
		return slideWidth;
	}

	public final int getSlideHeight() {
		return slideHeight;
	}

	public final int getNotesWidth() {
		return notesWidth;
	}

	public final int getNotesHeight() {
		return notesHeight;
	}

	public final int getServerWidth() {
		return serverWidth;
	}

	public final int getServerHeight() {
		return serverHeight;
	}

	public final int getFirstSlideNumber() {
		// Casting the short to int sign-extends it, so a negative stored short stays negative.
		return (int) firstSlideNumber;
	}

	public final boolean isOmitTitle() {
		return omitTitleFlag != 0;
	}

	public final boolean isRightToLeft() {
		return rightToLeftFlag != 0;
	}

	/** The slide size type, the short at offset 34. */
	public final int getSizeType() {
		// notesFirstNumber holds the short read at pos + 34, which is the value this getter
		// reports.
		return notesFirstNumber;
	}

	/** The server zoom numerator. */
	public final int getSlideRatioX() {
		// serverWidth holds the int read at pos + 16.
		return serverWidth;
	}

	/** The server zoom denominator. */
	public final int getSlideRatioY() {
		// serverHeight holds the int read at pos + 20.
		return serverHeight;
	}
}
