/*
 * Groups the records of one text block: a header fixed at construction, plus optional byte text,
 * char text and style runs that callers set later.
 */
package com.lanrobex.office.powerpoint.format.ppt.record.document.outline;

import com.lanrobex.office.powerpoint.interactive.TextCharsAtom;
import com.lanrobex.office.powerpoint.interactive.TextHeaderAtom;
import com.lanrobex.office.powerpoint.interactive.StyleTextPropAtom;
import com.lanrobex.office.powerpoint.interactive.TextBytesAtom;

/**
 * One text block of a slide in the slide list: its header (the text type), its text as bytes or as
 * characters, and its style runs.
 */
public final class FontFace {

	private final TextHeaderAtom typeRecord;
	/**
	 * Stays null until setNameAtom is called; a block may carry this, stringAtom, both or neither.
	 */
	private TextBytesAtom nameAtom;
	private TextCharsAtom stringAtom;
	/**
	 * Null until setRuns is called. Each setter replaces any earlier value.
	 */
	private StyleTextPropAtom runs;

	public FontFace(TextHeaderAtom typeRecord) {
		this.typeRecord = typeRecord;
	}

	public final TextHeaderAtom getTypeRecord() {
		return typeRecord;
	}

	public final TextBytesAtom getNameAtom() {
		return nameAtom;
	}

	public final void setNameAtom(TextBytesAtom nameAtom) {
		this.nameAtom = nameAtom;
	}

	public final TextCharsAtom getStringAtom() {
		return stringAtom;
	}

	public final void setStringAtom(TextCharsAtom stringAtom) {
		this.stringAtom = stringAtom;
	}

	public final StyleTextPropAtom getRuns() {
		return runs;
	}

	public final void setRuns(StyleTextPropAtom runs) {
		this.runs = runs;
	}
}
