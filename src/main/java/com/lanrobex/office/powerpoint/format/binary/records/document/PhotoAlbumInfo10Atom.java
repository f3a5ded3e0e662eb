/*
 * Reads a data layout of four single flag bytes at data offsets 0 to 3, then a 16-bit short at
 * offset 4, so at least 6 data bytes are needed.
 */
package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class PhotoAlbumInfo10Atom extends RecordAtom {

	/**
	 * Record ID
	 */
	public final static int TYPE = 14002;
	private byte flagA;
	private byte flagB;
	private byte flagC;
	private byte flagD;
	private short shortValue;

	public PhotoAlbumInfo10Atom(byte recordData[], int startIndex, int length) {
		// Get the header
		readHeader(recordData, startIndex);
		int pos = startIndex + 8;
		flagA = recordData[pos + 0];
		flagB = recordData[pos + 1];
		flagC = recordData[pos + 2];
		flagD = recordData[pos + 3];
		// startIndex + 8 + 4 equals pos + 4, the byte after the last flag.
		shortValue = LittleEndian.getShort(recordData, startIndex + 8 + 4);
	}

}
