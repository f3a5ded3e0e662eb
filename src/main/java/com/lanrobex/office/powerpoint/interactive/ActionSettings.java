package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.ppt.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.ppt.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.ppt.records.base.RecordContainer;

public class ActionSettings extends RecordContainer {

	public static final int TYPE = 4040;

	private ActionIdAtom idAtom;
	private GenericRecord clickAction;
	private GenericRecord overAction;

	public ActionSettings(byte[] source, int start, int length) {
		this.readHeader(source, start);
		this.records = BinaryRecord.parseRecords(source, start + 8, length - 8);
		for (int i = 0; i != this.records.length; ++i) {
			if (this.records[i] instanceof ActionIdAtom) {
				this.idAtom = (ActionIdAtom) this.records[i];
			} else if (this.records[i] instanceof GenericRecord) {
				GenericRecord record = (GenericRecord) this.records[i];
				switch (record.getInstance()) {
					case 0:
						this.clickAction = record;
						break;
					case 1:
						this.overAction = record;
						break;
				}
			}
		}
	}

	public final ActionIdAtom getIdAtom() {
		return this.idAtom;
	}

	public final GenericRecord getClickAction() {
		return this.clickAction;
	}

	public final GenericRecord getOverAction() {
		return this.overAction;
	}
}
