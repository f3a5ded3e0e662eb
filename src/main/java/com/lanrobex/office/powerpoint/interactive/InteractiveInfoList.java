package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

import java.util.Vector;

public class InteractiveInfoList extends RecordContainer {
	public static final int TYPE = 2040;
	
	private InteractiveInfoEntry[] interactiveInfos;
	
	public InteractiveInfoList(byte[] source, int start, int len) {
		this.readHeader(source, start);
		
		// Grab their children
		children = BinaryRecord.parseChildren(source, start + 8, len - 8);
		Vector<InteractiveInfoEntry> infos = new Vector<InteractiveInfoEntry>();
		for (int i = 0; i != children.length; i++) {
			if (children[i] instanceof InteractiveInfoEntry) {
				infos.add((InteractiveInfoEntry) children[i]);
			}
		}
		this.interactiveInfos = infos.toArray(new InteractiveInfoEntry[infos.size()]);
	}
}
