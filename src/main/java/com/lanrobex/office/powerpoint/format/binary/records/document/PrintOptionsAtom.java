/*
 * Reads five single flag bytes from data offsets 0 to 4, straight from the array with no
 * byte-order helper because each value is one byte. The record needs at least 5 data bytes.
 */
package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class PrintOptionsAtom extends RecordAtom {

	/**
	 * Record ID
	 */
	public final static int TYPE = 6000;
	private byte flagA;
	private byte flagB;
	private byte flagC;
	private byte flagD;
	private byte flagE;

	public PrintOptionsAtom(byte recordData[], int startIndex, int length) {
		// Get the header
		readHeader(recordData, startIndex);
		int pos = startIndex + 8;
		flagA = recordData[pos + 0];
		flagB = recordData[pos + 1];
		flagC = recordData[pos + 2];
		flagD = recordData[pos + 3];
		flagE = recordData[pos + 4];
	}

}
