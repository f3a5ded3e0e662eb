/*
 * Parses a type-2006 container and splits its children into InteractionEntry groups, each one a
 * FontEntityAtom plus the records that follow it.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

import java.util.Vector;

public class FontCollection10Container extends RecordContainer {

	public static final int TYPE = 2006;
	private InteractionEntry[] fonts;

	public FontCollection10Container(byte[] source, int start, int length) {
		this.readHeader(source, start);
		this.childRecords = BinaryRecord.createChildRecords(source, start + 8, length - 8);
		Vector<InteractionEntry> points = new Vector<InteractionEntry>();
		// every FontEntityAtom owns the records that follow it up to the next FontEntityAtom
		for (int i = 0; i != this.childRecords.length; ++i) {
			if (this.childRecords[i] instanceof FontEntityAtom) {
				// Scans ahead for the next FontEntityAtom or the end of the children.
				int end = i + 1;
				while (end < this.childRecords.length && !(this.childRecords[end] instanceof FontEntityAtom)) {
					++end;
				}
				BinaryRecord[] childRecords = new BinaryRecord[end - i - 1];
				System.arraycopy(this.childRecords, i + 1, childRecords, 0, childRecords.length);
				points.add(new InteractionEntry((FontEntityAtom) this.childRecords[i], childRecords));
				// Skips the records just grouped, so with the loop's own increment i lands on the
				// next FontEntityAtom. For example, [F1, a, b, F2, c] gives (F1, [a, b]) and (F2,
				// [c]); records before the first FontEntityAtom join no group.
				i += childRecords.length;
			}
		}
		this.fonts = points.toArray(new InteractionEntry[points.size()]);
	}
}
