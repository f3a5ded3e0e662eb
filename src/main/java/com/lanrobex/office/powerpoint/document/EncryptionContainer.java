/*
 * Parses a container whose body holds a fixed 76-byte header atom starting right after its own
 * 8-byte header. It then reads one further record only when bytes remain past that atom.
 */
package com.lanrobex.office.powerpoint.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class EncryptionContainer extends RecordContainer {
	public final static int TYPE = 4048;
	private EncryptionHeaderAtom headerAtom;
	private GenericRecord verifier;

	public EncryptionContainer(byte[] b, int start, int len) {
		this.readHeader(b, start);

		int offset = 0;

		this.headerAtom = new EncryptionHeaderAtom(b, start + 8 + offset, 76);
		offset += 76;

		// With len 84, 84 - 8 - 76 = 0, so verifier stays null.
		int remaining = len - 8 - offset;
		if (remaining > 0) {
			this.verifier = new GenericRecord();
			this.verifier.read(b, start + 8 + offset);
		}
	}
}
