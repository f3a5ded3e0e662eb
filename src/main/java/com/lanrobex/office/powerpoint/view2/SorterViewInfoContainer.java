/*
 * Treats everything after its 8-byte header as one complete zoom atom, whose own header is read
 * there, so the zoom fields begin 16 bytes past start.
 */
package com.lanrobex.office.powerpoint.view2;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class SorterViewInfoContainer extends RecordContainer {
	public final static int TYPE = 1032;
	private ZoomViewInfoAtom zoomInfo;

	public SorterViewInfoContainer(byte[] b, int start, int len) {
		this.readHeader(b, start);
		// The body is read directly as a single atom, not as child records
		this.zoomInfo = new ZoomViewInfoAtom(b, start + 8, getLength());
	}
}
