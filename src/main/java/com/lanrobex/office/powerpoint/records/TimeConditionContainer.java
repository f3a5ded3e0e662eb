/*
 * Parses its body by hand rather than through createChildRecords: first a fixed-size
 * TimeConditionAtom, then an optional TimeClientVisualElementContainer whose presence that atom
 * decides.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class TimeConditionContainer extends RecordContainer {

	public static final int TYPE = 0xF125;

	private TimeConditionAtom bounds;
	private TimeClientVisualElementContainer clientVisualElement;

	public TimeConditionContainer(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		// s counts the body bytes consumed, and 8 is added on every read to step over this
		// record's own header.
		int s = 0;

		// The bounds atom is read at the start of this record's body.
		this.bounds = new TimeConditionAtom(data, offset + s + 8, 24);
		// The 24 bytes are the atom's own 8-byte header plus its four ints. For example, with 40
		// body bytes reported after readHeader, the group gets 16 bytes starting at offset + 32.
		s += 24;

		// a timing group follows the 24-byte bounds atom only when the first value is 1
		if (1 == this.bounds.getLeft()) {
			// The timing group gets whatever follows the first 24 body bytes.
			this.clientVisualElement = new TimeClientVisualElementContainer(data, offset + s + 8, getLength() - s);
		} else {
			this.clientVisualElement = null;
		}
	}

}
