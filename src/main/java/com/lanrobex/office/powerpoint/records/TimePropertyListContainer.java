/*
 * Builds child records from the body after the header, then copies the TimeVariantAtom children
 * into a typed array in file order. TimeExtTimeNodeContainer and TimeSubEffectContainer each hold
 * one of these as timePropertyList.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import java.util.Vector;

/**
 * Collects every TimeVariantAtom child in order; other children are kept only in children.
 */
public class TimePropertyListContainer extends RecordContainer {

	public static final int TYPE = 0xF13D;

	private TimeVariantAtom[] values;

	public TimePropertyListContainer(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		this.childRecords = BinaryRecord.createChildRecords(data, offset + 8, length - 8);

		// With a raw Vector, toArray returns Object[] at compile time, so the cast is needed. The
		// cast succeeds because the array passed in is already a TimeVariantAtom[] of the right
		// size.
		Vector list = new Vector();
		for (int i = 0; i != this.childRecords.length; i++) {
			if (this.childRecords[i] instanceof TimeVariantAtom) {
				list.add((TimeVariantAtom) this.childRecords[i]);
			}
		}
		// Gives an empty array, never null, when no TimeVariantAtom is present.
		this.values = (TimeVariantAtom[]) list
				.toArray(new TimeVariantAtom[list.size()]);
	}

}
