/*
 * Decodes a fixed 34-byte layout: start and end indexes, a start colour, a mid value, a mid
 * colour, an end colour, a style, and 8 trailing bytes kept as they are. Each colour is a 6-byte
 * slice handed to SixByteRef.
 */
package com.lanrobex.office.powerpoint.records.text;

import com.lanrobex.office.powerpoint.format.ppt.records.types.SixByteRef;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class TextRuleDetailed {
	private short startIndex, endIndex;
	private SixByteRef startColor, endColor, midColor;
	private short midValue, style;
	private byte[] reserved;

	/**
	 * The offsets run 0, 2, 4–9, 10, 12–17, 18–23, 24 and 26–33, so source must hold at least 34
	 * bytes. The mid colour sits before the end colour in the bytes.
	 */
	public TextRuleDetailed(byte[] source) {
		this.startIndex = LittleEndian.getShort(source, 0);
		this.endIndex = LittleEndian.getShort(source, 2);
		byte[] scb = new byte[6];
		System.arraycopy(source, 4, scb, 0, scb.length);
		this.startColor = new SixByteRef(scb);
		this.midValue = LittleEndian.getShort(source, 10);
		byte[] mcb = new byte[6];
		System.arraycopy(source, 12, mcb, 0, mcb.length);
		this.midColor = new SixByteRef(mcb);
		byte[] ecb = new byte[6];
		System.arraycopy(source, 18, ecb, 0, ecb.length);
		this.endColor = new SixByteRef(ecb);
		this.style = LittleEndian.getShort(source, 24);

		this.reserved = new byte[8];
		System.arraycopy(source, 26, reserved, 0, reserved.length);
	}
}
