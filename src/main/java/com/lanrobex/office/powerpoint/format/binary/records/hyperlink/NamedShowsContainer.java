/*
 * Parses a type-1040 container and gathers every NamedShowContainer child, in file order, into an
 * array.
 */
package com.lanrobex.office.powerpoint.format.binary.records.hyperlink;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

import java.util.Vector;

public class NamedShowsContainer extends RecordContainer {
	public static final int TYPE = 1040;
	
	private NamedShowContainer[] interactions;
	
	public NamedShowsContainer(byte[] source, int start, int len) {
		this.readHeader(source, start);
		
		// Grab their children
		childRecords = BinaryRecord.createChildRecords(source, start + 8, len - 8);
		Vector<NamedShowContainer> hyperlinks = new Vector<NamedShowContainer>();
		// Other child kinds are skipped here but stay in childRecords. With no matching child the
		// array is empty, not null.
		for (int i = 0; i != childRecords.length; i++) {
			if (childRecords[i] instanceof NamedShowContainer) {
				hyperlinks.add((NamedShowContainer) childRecords[i]);
			}
		}
		this.interactions = hyperlinks.toArray(new NamedShowContainer[hyperlinks.size()]);
	}
}
