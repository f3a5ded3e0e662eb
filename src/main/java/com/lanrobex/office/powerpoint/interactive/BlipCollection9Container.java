/*
 * Parses a type-2040 container and collects every InteractiveInfo child, in file order, into an
 * array.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.hyperlink.InteractiveInfo;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

import java.util.Vector;

public class BlipCollection9Container extends RecordContainer {
	public static final int TYPE = 2040;
	
	private InteractiveInfo[] interactiveInfos;
	
	public BlipCollection9Container(byte[] source, int start, int len) {
		this.readHeader(source, start);
		
		// Grab their children
		childRecords = BinaryRecord.createChildRecords(source, start + 8, len - 8);
		Vector<InteractiveInfo> infos = new Vector<InteractiveInfo>();
		// Other child kinds are skipped here but remain in childRecords. No matching child gives
		// an empty array.
		for (int i = 0; i != childRecords.length; i++) {
			if (childRecords[i] instanceof InteractiveInfo) {
				infos.add((InteractiveInfo) childRecords[i]);
			}
		}
		this.interactiveInfos = infos.toArray(new InteractiveInfo[infos.size()]);
	}
}
