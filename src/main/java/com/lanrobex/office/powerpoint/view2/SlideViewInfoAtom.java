/*
 * Parses an atom record of type 1022 by keeping the three single bytes that follow its 8-byte
 * header as flagOne, flagTwo and flagThree.
 */
package com.lanrobex.office.powerpoint.view2;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class SlideViewInfoAtom extends RecordAtom {
	public final static int TYPE = 1022;
	private byte flagOne;
	private byte flagTwo;
	private byte flagThree;

	public SlideViewInfoAtom(byte[] b, int start, int len) {
		this.readHeader(b, start);

		int offset = 0;

		this.flagOne = b[start + 8 + offset];
		this.flagTwo = b[start + 8 + offset + 1];
		this.flagThree = b[start + 8 + offset + 2];
	}
}
