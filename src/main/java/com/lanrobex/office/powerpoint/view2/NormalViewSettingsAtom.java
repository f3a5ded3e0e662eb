/*
 * Reads a fixed 20-byte body after the 8-byte record header: four little-endian ints stored as
 * left, top, width and height, followed by four single flag bytes. The len argument is not
 * consulted.
 */
package com.lanrobex.office.powerpoint.view2;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class NormalViewSettingsAtom extends RecordAtom {
	public final static int TYPE = 1045;

	private int left;
	private int top;
	private int width;
	private int height;
	private byte flagOne;
	private byte flagTwo;
	private byte flagThree;
	private byte flagFour;

	public NormalViewSettingsAtom(byte[] b, int start, int len) {
		this.readHeader(b, start);

		int offset = 0;

		this.left = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		this.top = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		this.width = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		this.height = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		// offset is 16 here, so the flag bytes sit at start + 24 through start + 27.
		this.flagOne = b[start + 8 + offset];
		this.flagTwo = b[start + 8 + offset + 1];
		this.flagThree = b[start + 8 + offset + 2];
		this.flagFour = b[start + 8 + offset + 3];
	}
}
