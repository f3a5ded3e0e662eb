/*
 * Parses a type-1041 container and keeps direct references to two of its children: a GenericRecord
 * and a NamedShowSlidesAtom.
 */
package com.lanrobex.office.powerpoint.format.binary.records.hyperlink;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class NamedShowContainer extends RecordContainer {
	public static final int TYPE = 1041;
	
	private GenericRecord hyperlink;
	private NamedShowSlidesAtom intArray;
	
	public NamedShowContainer(byte[] source, int start, int len) {
		this.readHeader(source, start);
		
		// Grab their children
		childRecords = BinaryRecord.createChildRecords(source, start + 8, len - 8);
		// If more than one child of a kind occurs, each later one overwrites the earlier, so the
		// last one wins. A kind that never occurs leaves its field null.
		int i = 0;
		while (i != childRecords.length) {
			if (childRecords[i] instanceof GenericRecord) {
				this.hyperlink = (GenericRecord) childRecords[i];
			} else if (childRecords[i] instanceof NamedShowSlidesAtom) {
				this.intArray = (NamedShowSlidesAtom) childRecords[i];
			}
			i++;
		}
	}
}
