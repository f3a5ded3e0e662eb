package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.ppt.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.ppt.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.ppt.records.base.RecordContainer;

public class StyleRecordContainer extends RecordContainer {
	public static final int TYPE = 5001;

	public StyleRecordContainer(byte[] data, int start, int len) {
		readHeader(data, start);
		this.children = BinaryRecord.createRecords(data, start + 8, len - 8);

		for (int i = 0; i != children.length; ++i) {
			if (children[i] instanceof GenericRecord) {
				GenericRecord record = (GenericRecord) children[i];
				switch (record.getRecordInstance()) {
				case 0:
					normalStyle = record;
					break;
				case 1:
					titleStyle = record;
					break;
				}
			}
		}
	}

	private GenericRecord titleStyle;
	private GenericRecord normalStyle;
}
