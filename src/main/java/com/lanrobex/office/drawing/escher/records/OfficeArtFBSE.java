/*
 * Reads the picture offset field out of a picture store entry's data.
 */
package com.lanrobex.office.drawing.escher.records;

import com.lanrobex.office.common.drawing.escher.EscherRecord;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * An entry of the picture store (BSE, 0xF007): where its picture is in the Pictures stream.
 */
public class OfficeArtFBSE extends EscherRecord {
	public static final int RECORD_ID = 0xF007;

	/**
	 * @return the offset of the entry's picture in the Pictures stream (foDelay).
	 */
	public final int getBlipId() {
		byte[] data = getData();
		// The value is the little-endian int at byte 28; entries shorter than 32 bytes lack it and
		// give -1.
		return data.length < 32 ? -1 : LittleEndian.getInt(data, 28);
	}
}
