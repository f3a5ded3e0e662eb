package com.lanrobex.office.powerpoint.format.ppt.record.document.outline;

import com.lanrobex.office.powerpoint.interactive.CStringRecord;
import com.lanrobex.office.powerpoint.interactive.IntValueRecord;
import com.lanrobex.office.powerpoint.interactive.ParagraphRunListAtom;
import com.lanrobex.office.powerpoint.interactive.SlideNameAtom;

/**
 * One text block of a slide in the slide list: its header (the text type), its text as bytes or as
 * characters, and its style runs.
 */
public final class FontFace {

	private final IntValueRecord typeRecord;
	private SlideNameAtom nameAtom;
	private CStringRecord stringAtom;
	private ParagraphRunListAtom runs;

	public FontFace(IntValueRecord typeRecord) {
		this.typeRecord = typeRecord;
	}

	public final IntValueRecord getTypeRecord() {
		return typeRecord;
	}

	public final SlideNameAtom getNameAtom() {
		return nameAtom;
	}

	public final void setNameAtom(SlideNameAtom nameAtom) {
		this.nameAtom = nameAtom;
	}

	public final CStringRecord getStringAtom() {
		return stringAtom;
	}

	public final void setStringAtom(CStringRecord stringAtom) {
		this.stringAtom = stringAtom;
	}

	public final ParagraphRunListAtom getRuns() {
		return runs;
	}

	public final void setRuns(ParagraphRunListAtom runs) {
		this.runs = runs;
	}
}
