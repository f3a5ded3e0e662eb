/*
 * Parses a container record by reading its header and naming the event from the instance value. It
 * then parses the child records in the body after the 8-byte header and keeps the
 * InteractiveInfoAtom child and the GenericRecord child.
 */
package com.lanrobex.office.powerpoint.format.binary.records.hyperlink;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class InteractiveInfo extends RecordContainer {
	public static final int TYPE = 4082;
	
	private InteractiveInfoAtom interactiveInfoAtom;
	private GenericRecord hyperlink;
	private String eventName;
	
	public InteractiveInfo(byte[] source, int start, int len) {
		this.readHeader(source, start);
		
		// Instance 0 gives MouseClick and 1 gives MouseOver; any other value leaves eventName
		// null.
		if (this.getInstance() == 0) {
			eventName = "MouseClick";
		} else if (1 == this.getInstance()) {
			eventName = "MouseOver";
		}
		
		// Grab their children
		childRecords = BinaryRecord.createChildRecords(source, start + 8, len - 8);

		// When several children match the same type, the later one overwrites the earlier.
		for (int i = 0; i < childRecords.length; i++) {
			if (childRecords[i] instanceof InteractiveInfoAtom) {
				this.interactiveInfoAtom = (InteractiveInfoAtom) childRecords[i];
			} else if (childRecords[i] instanceof GenericRecord) {
				this.hyperlink = (GenericRecord) childRecords[i];
			}
		}
	}
}
