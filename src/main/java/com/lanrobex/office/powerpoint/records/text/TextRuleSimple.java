/*
 * Decodes a 34-byte payload as a short index, a 6-byte colour at bytes 2–7 and 26 trailing bytes.
 */
package com.lanrobex.office.powerpoint.records.text;

import com.lanrobex.office.powerpoint.format.ppt.records.types.SixByteRef;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class TextRuleSimple {
	private short index;
	private SixByteRef color;
	private byte[] reserved;

	public TextRuleSimple(byte[] source) {
		this.index = LittleEndian.getShort(source, 0);
		byte[] colorBytes = new byte[6];
		System.arraycopy(source, 2, colorBytes, 0, colorBytes.length);
		this.color = new SixByteRef(colorBytes);

		// Bytes 8–33 are copied unchanged, so source must hold at least 34 bytes.
		this.reserved = new byte[26];
		System.arraycopy(source, 8, reserved, 0, reserved.length);
	}
}
