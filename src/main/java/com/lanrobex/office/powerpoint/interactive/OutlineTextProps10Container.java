/*
 * Parses a container whose body holds pairs: an OutlineTextPropsHeader9Atom followed by a
 * StyleTextProp10Atom. Each pair becomes an OutlineTextProps10Entry. The body is copied into data
 * first and children are parsed from that copy; records outside a matching pair are skipped.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

import java.util.Vector;

public class OutlineTextProps10Container extends RecordContainer {

	public static final int TYPE = 4019;
	private byte[] data;
	private OutlineTextProps10Entry[] entries;

	public OutlineTextProps10Container(byte[] source, int start, int length) {
		this.readHeader(source, start);
		// Clamps the copy to the bytes present. With 100 bytes, start 80 and a header length of
		// 40, size is min(40, 12) = 12; it never drops below 0.
		int size = Math.max(0, Math.min(this.getLength(), source.length - start - 8));
		System.arraycopy(source, start + 8, this.data = new byte[size], 0, this.data.length);
		this.childRecords = BinaryRecord.createChildRecords(this.data, 0, this.data.length);
		Vector<OutlineTextProps10Entry> items = new Vector<OutlineTextProps10Entry>();
		for (int i = 0; i != this.childRecords.length; ++i) {
			if (this.childRecords[i] instanceof OutlineTextPropsHeader9Atom && this.childRecords[i + 1] instanceof StyleTextProp10Atom) {
				items.add(new OutlineTextProps10Entry((OutlineTextPropsHeader9Atom) this.childRecords[i], (StyleTextProp10Atom) this.childRecords[i + 1]));
				// Steps past the style atom so it is not tested as the start of another pair.
				++i;
			}
		}
		this.entries = items.toArray(new OutlineTextProps10Entry[items.size()]);
	}
}
