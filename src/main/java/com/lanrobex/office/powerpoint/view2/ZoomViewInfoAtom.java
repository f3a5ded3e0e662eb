/*
 * Reads a fixed 52-byte body after the 8-byte record header, in this order: four little-endian
 * ints for the view rectangle, 24 reserved bytes, two ints named scale factor and offset, two flag
 * bytes and a 2-byte trailer.
 */
package com.lanrobex.office.powerpoint.view2;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class ZoomViewInfoAtom extends RecordAtom {
	public final static int TYPE = 1021;
	private int viewX;
	private int viewY;
	private int viewWidth;
	private int viewHeight;
	private byte[] reserved;
	private int scaleFactor;
	private int scaleOffset;
	private byte flagOne;
	private byte flagTwo;
	private byte[] trailer;

	public ZoomViewInfoAtom(byte[] b, int start, int len) {
		this.readHeader(b, start);

		int offset = 0;

		this.viewX = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		this.viewY = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		this.viewWidth = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		this.viewHeight = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		// offset is 16 before the reserved block and 40 after it.
		this.reserved = new byte[24];
		System.arraycopy(b, start + 8 + offset, this.reserved, 0,
				this.reserved.length);
		offset += this.reserved.length;

		this.scaleFactor = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		this.scaleOffset = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		// The two ints end at offset 48, so the flags occupy body bytes 48 and 49 and the trailer
		// bytes 50 and 51, ending at start + 60.
		this.flagOne = b[start + 8 + offset];
		offset += 1;

		this.flagTwo = b[start + 8 + offset];
		offset += 1;

		this.trailer = new byte[2];
		System.arraycopy(b, start + 8 + offset, this.trailer, 0,
				this.trailer.length);
	}
}
