/*
 * Parses a view info container by splitting its body into child records and sorting them by type.
 * The slide view atom and the zoom atom are each kept singly, guide atoms are collected into an
 * array, and other children are ignored.
 */
package com.lanrobex.office.powerpoint.view2;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

import java.util.ArrayList;

public class ViewInfoContainer extends RecordContainer {
	public final static int TYPE = 1018;
	private SlideViewInfoAtom slideViewInfoAtom;
	private ZoomViewInfoAtom zoomInfo;
	private GuideAtom[] gridSpacings;

	public ViewInfoContainer(byte[] b, int start, int len) {
		this.readHeader(b, start);
		this.childRecords = BinaryRecord.createChildRecords(b, start + 8, getLength());

		ArrayList<GuideAtom> gridSpacingsList = new ArrayList<GuideAtom>();
		// If a single-valued atom appears more than once, the last occurrence is kept; either one
		// may remain null when it is absent.
		for (int i = 0; i < this.childRecords.length; ++i) {
			if (this.childRecords[i] instanceof SlideViewInfoAtom) {
				this.slideViewInfoAtom = (SlideViewInfoAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof ZoomViewInfoAtom) {
				this.zoomInfo = (ZoomViewInfoAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof GuideAtom) {
				gridSpacingsList.add((GuideAtom) this.childRecords[i]);
			}
		}
		// Guides keep their file order, and having none gives an empty array.
		this.gridSpacings = gridSpacingsList
				.toArray(new GuideAtom[gridSpacingsList.size()]);
	}
}
