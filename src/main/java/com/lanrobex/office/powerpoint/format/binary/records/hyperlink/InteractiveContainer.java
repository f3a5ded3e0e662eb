package com.lanrobex.office.powerpoint.format.binary.records.hyperlink;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class InteractiveContainer extends RecordContainer {
	public static final int TYPE = 1041;
	
	private GenericRecord hyperlink;
	private IntArrayAtom intArray;
	
	public InteractiveContainer(byte[] source, int start, int len) {
		this.readHeader(source, start);
		
		// Grab their children
		children = BinaryRecord.parseChildren(source, start + 8, len - 8);
		int i = 0;
		while (i != children.length) {
			if (children[i] instanceof GenericRecord) {
				this.hyperlink = (GenericRecord) children[i];
			} else if (children[i] instanceof IntArrayAtom) {
				this.intArray = (IntArrayAtom) children[i];
			}
			i++;
		}
	}
}
