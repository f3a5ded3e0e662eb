package com.lanrobex.office.powerpoint.format.binary.records.hyperlink;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

import java.util.Vector;

public class InteractiveListContainer extends RecordContainer {
	public static final int TYPE = 1040;
	
	private InteractiveContainer[] interactions;
	
	public InteractiveListContainer(byte[] source, int start, int len) {
		this.readHeader(source, start);
		
		// Grab their children
		childRecords = BinaryRecord.createChildRecords(source, start + 8, len - 8);
		Vector<InteractiveContainer> hyperlinks = new Vector<InteractiveContainer>();
		for (int i = 0; i != childRecords.length; i++) {
			if (childRecords[i] instanceof InteractiveContainer) {
				hyperlinks.add((InteractiveContainer) childRecords[i]);
			}
		}
		this.interactions = hyperlinks.toArray(new InteractiveContainer[hyperlinks.size()]);
	}
}
