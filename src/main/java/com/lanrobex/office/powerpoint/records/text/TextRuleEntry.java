/*
 * Decodes a 44-byte entry: a kind short, a 6-byte header, two flag bytes and a 34-byte payload.
 * The short at the start of the payload picks which rule class decodes the payload.
 */
package com.lanrobex.office.powerpoint.records.text;

import com.lanrobex.office.powerpoint.format.ppt.records.types.SixByteRef;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class TextRuleEntry {
	private short kind;
	private SixByteRef header;
	private byte flagA, flagB;
	private byte[] payload;
	private TextRuleSimple simpleRule;
	private TextRuleDetailed detailedRule;

	public TextRuleEntry(byte[] source) {
		this.kind = LittleEndian.getShort(source, 0);
		byte[] headerBytes = new byte[6];
		System.arraycopy(source, 2, headerBytes, 0, headerBytes.length);
		this.header = new SixByteRef(headerBytes);

		this.flagA = source[8];
		this.flagB = source[9];

		// The payload covers source bytes 10–43, which matches the 34 bytes each rule class reads.
		this.payload = new byte[34];
		System.arraycopy(source, 10, payload, 0, payload.length);

		int type = LittleEndian.getShort(payload, 0);
		// Each rule also reads this same short at its own offset 0, so a simple rule's index is 0
		// and a detailed rule's startIndex is 1. Any other type value leaves both rule fields
		// null.
		if (0 == type) {
			this.simpleRule = new TextRuleSimple(this.payload);
			this.detailedRule = null;
		} else if (1 == type) {
			this.simpleRule = null;
			this.detailedRule = new TextRuleDetailed(this.payload);
		}
	}
}
