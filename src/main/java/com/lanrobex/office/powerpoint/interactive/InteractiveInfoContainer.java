package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.ppt.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.ppt.records.base.RecordContainer;

import java.util.Vector;

public class InteractiveInfoContainer extends RecordContainer {

	public static final int TYPE = 2005;
	private InteractionEntry[] actions;

	public InteractiveInfoContainer(byte[] source, int start, int length) {
		this.readHeader(source, start);
		this.records = BinaryRecord.parseRecords(source, start + 8, length - 8);
		Vector<InteractionEntry> points = new Vector<InteractionEntry>();
		// every HyperlinkRecord owns the records that follow it up to the next HyperlinkRecord
		for (int i = 0; i != this.records.length; ++i) {
			if (this.records[i] instanceof HyperlinkRecord) {
				int end = i + 1;
				while (end < this.records.length && !(this.records[end] instanceof HyperlinkRecord)) {
					++end;
				}
				BinaryRecord[] children = new BinaryRecord[end - i - 1];
				System.arraycopy(this.records, i + 1, children, 0, children.length);
				points.add(new InteractionEntry((HyperlinkRecord) this.records[i], children));
				i += children.length;
			}
		}
		this.actions = points.toArray(new InteractionEntry[points.size()]);
	}

	public final InteractionEntry[] getActions() {
		return this.actions;
	}
}
