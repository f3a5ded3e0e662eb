/*
 * Parses a container record by reading its header, building child records from the body and then
 * scanning them once. It keeps a reference to each of three kinds of child, so callers need not
 * search childRecords again. Children of any other class can be reached only through childRecords.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Keeps the last ShapeGroupAtom, TimeVariantAtom and ExtensionRecord found among its children.
 */
public class TimeCommandBehaviorContainer extends RecordContainer {

	public static final int TYPE = 0xF132;

	private ShapeGroupAtom groupAtom;

	/**
	 * Despite its name, this is filled from any TimeVariantAtom child, whatever its type byte,
	 * because no getType check is made.
	 */
	private TimeVariantAtom animationValue;

	private ExtensionRecord extensionRecord;

	public TimeCommandBehaviorContainer(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		// Children start after the 8-byte header and span the rest of the given length.
		this.childRecords = BinaryRecord.createChildRecords(data, offset + 8, length - 8);

		// A later child of the same type replaces an earlier one; missing ones stay null.
		for (int i = 0; i != this.childRecords.length; i++) {
			if (this.childRecords[i] instanceof ShapeGroupAtom) {
				groupAtom = (ShapeGroupAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof TimeVariantAtom) {
				this.animationValue = (TimeVariantAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof ExtensionRecord) {
				this.extensionRecord = (ExtensionRecord) this.childRecords[i];
			}
		}
	}

}
