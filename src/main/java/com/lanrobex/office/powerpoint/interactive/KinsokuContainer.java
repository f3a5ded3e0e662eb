/*
 * Parses a container record into child records and picks out the KinsokuAtom plus two generic
 * children, told apart by their instance number. Children are built from the bytes after the
 * header, and one pass then files each of them by type. The getters return null for any child that
 * was not found.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class KinsokuContainer extends RecordContainer {

	public static final int TYPE = 4040;

	private KinsokuAtom kinsokuAtom;
	private GenericRecord invalidStartChars;
	private GenericRecord invalidEndChars;

	public KinsokuContainer(byte[] source, int start, int length) {
		this.readHeader(source, start);
		// The body starts 8 bytes past start, and its length is the total minus those 8 bytes.
		this.childRecords = BinaryRecord.createChildRecords(source, start + 8, length - 8);
		for (int i = 0; i != this.childRecords.length; ++i) {
			if (this.childRecords[i] instanceof KinsokuAtom) {
				this.kinsokuAtom = (KinsokuAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof GenericRecord) {
				GenericRecord record = (GenericRecord) this.childRecords[i];
				// Instance 0 becomes the start-character record and 1 the end-character record.
				// Other instances are skipped, and a later record with the same instance replaces
				// an earlier one.
				switch (record.getInstance()) {
					case 0:
						this.invalidStartChars = record;
						break;
					case 1:
						this.invalidEndChars = record;
						break;
				}
			}
		}
	}

	public final KinsokuAtom getKinsokuAtom() {
		return this.kinsokuAtom;
	}

	public final GenericRecord getInvalidStartChars() {
		return this.invalidStartChars;
	}

	public final GenericRecord getInvalidEndChars() {
		return this.invalidEndChars;
	}
}
