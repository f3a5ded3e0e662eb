package com.lanrobex.office.powerpoint.view2;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

import java.util.ArrayList;

public class ViewInfoContainer extends RecordContainer {
	public final static int TYPE = 1018;
	private ViewFlagsAtom viewFlags;
	private ZoomViewInfoAtom zoomInfo;
	private GridSpacingAtom[] gridSpacings;

	public ViewInfoContainer(byte[] b, int start, int len) {
		this.readHeader(b, start);
		this.childRecords = BinaryRecord.createChildRecords(b, start + 8, getLength());

		ArrayList<GridSpacingAtom> gridSpacingsList = new ArrayList<GridSpacingAtom>();
		for (int i = 0; i < this.childRecords.length; ++i) {
			if (this.childRecords[i] instanceof ViewFlagsAtom) {
				this.viewFlags = (ViewFlagsAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof ZoomViewInfoAtom) {
				this.zoomInfo = (ZoomViewInfoAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof GridSpacingAtom) {
				gridSpacingsList.add((GridSpacingAtom) this.childRecords[i]);
			}
		}
		this.gridSpacings = gridSpacingsList
				.toArray(new GridSpacingAtom[gridSpacingsList.size()]);
	}
}
