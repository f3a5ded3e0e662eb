package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.ppt.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.ppt.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.ppt.records.base.RecordContainer;

public class DocRoutingSlipContainer extends RecordContainer {
	public static final int TYPE = 14100;

	public DocRoutingSlipContainer(byte[] data, int start, int len) {
		readHeader(data, start);

		children = BinaryRecord.createRecords(data, start + 8, len - 8);

		for(int i = 0; i != children.length; ++i) {
			if (children[i] instanceof GenericRecord) {
				GenericRecord g = (GenericRecord) children[i];
				switch (g.getRecordInstance()) {
				case 0:
					normalStyle = g;
					break;
				case 1:
					boldStyle = g;
					break;
				}
			}
			else if (children[i] instanceof UidPairAtom) {
				ruler = (UidPairAtom)children[i];
			}
		}
	}

	private UidPairAtom ruler;
	private GenericRecord normalStyle;
	private GenericRecord boldStyle;
}
