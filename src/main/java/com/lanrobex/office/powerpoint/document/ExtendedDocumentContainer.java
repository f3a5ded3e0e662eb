package com.lanrobex.office.powerpoint.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class ExtendedDocumentContainer extends RecordContainer {
	public final static int TYPE = 2019;
	private ExtendedDocumentAtom documentAtom;

	public final ExtendedDocumentAtom getDocumentAtom() {
		return this.documentAtom;
	}
}
