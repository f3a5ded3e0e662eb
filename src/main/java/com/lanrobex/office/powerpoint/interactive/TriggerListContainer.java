package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

import java.util.Vector;

public class TriggerListContainer extends RecordContainer {

	public static final int TYPE = 4019;
	private byte[] data;
	private TriggerEntry[] entries;

	public TriggerListContainer(byte[] source, int start, int length) {
		this.readHeader(source, start);
		int size = Math.max(0, Math.min(this.getLength(), source.length - start - 8));
		System.arraycopy(source, start + 8, this.data = new byte[size], 0, this.data.length);
		this.childRecords = BinaryRecord.createChildRecords(this.data, 0, this.data.length);
		Vector<TriggerEntry> items = new Vector<TriggerEntry>();
		for (int i = 0; i != this.childRecords.length; ++i) {
			if (this.childRecords[i] instanceof RangeAtom && this.childRecords[i + 1] instanceof ShapeListAtom) {
				items.add(new TriggerEntry((RangeAtom) this.childRecords[i], (ShapeListAtom) this.childRecords[i + 1]));
				++i;
			}
		}
		this.entries = items.toArray(new TriggerEntry[items.size()]);
	}
}
