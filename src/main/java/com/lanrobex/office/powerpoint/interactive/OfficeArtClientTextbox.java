/*
 * Wraps an Escher record's data as a text box: its bytes are split into child records, and one
 * pass files each child into a typed field by its class. Single-valued atoms such as text, style,
 * ruler and meta-character atoms keep the last one of their kind. Bookmark atoms are collected
 * into an array. Each InteractiveInfo directly followed by a TextInteractiveInfoAtom becomes a
 * MouseEventAction that refers back to this box. Getters return null for absent atoms, and index
 * is not derived from the data.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.format.binary.records.hyperlink.InteractiveInfo;
import com.lanrobex.office.common.drawing.escher.EscherRecord;

import java.util.ArrayList;

public final class OfficeArtClientTextbox extends RecordContainer {

	private OutlineTextRefAtom outlineTextRefAtom;
	private TextHeaderAtom textHeaderAtom;
	private TextCharsAtom textCharsAtom;
	private TextBytesAtom textBytesAtom;
	private StyleTextPropAtom styleTextPropAtom;
	private SlideNumberMetaCharAtom slideNumberMetaCharAtom;
	private DateTimeMetaCharAtom dateTimeMetaCharAtom;
	private TextSpecialInfoAtom textSpecialInfoAtom;
	private TextRulerAtom textRulerAtom;
	private MasterTextPropAtom masterTextPropAtom;
	private GenericDateMetaCharAtom genericDateMetaCharAtom;
	private HeaderMetaCharAtom headerMetaCharAtom;
	private FooterMetaCharAtom footerMetaCharAtom;
	private TextBookmarkAtom[] textBookmarks;
	private RtfDateTimeMetaCharAtom rtfDateTimeMetaCharAtom;
	private MouseEventAction[] mouseEvents;
	/**
	 * The Escher record this box was built from; its offset is kept separately in dataOffset.
	 */
	private EscherRecord source;
	private int dataOffset;
	private int index;

	public OfficeArtClientTextbox(EscherRecord source) {
		this.source = source;
		// The offset is recorded before parsing; the data bytes are parsed independently of it.
		this.dataOffset = source.getOffset();
		byte[] bytes = source.getData();
		// Children are parsed from the whole data array starting at position 0; no header is
		// skipped here.
		this.childRecords = BinaryRecord.createChildRecords(bytes, 0, bytes.length);
		ArrayList<TextBookmarkAtom> ranges = new ArrayList<TextBookmarkAtom>();
		ArrayList<MouseEventAction> events = new ArrayList<MouseEventAction>();
		// When a second atom of a single-valued kind appears, its branch overwrites the first one.
		for (int i = 0; i != this.childRecords.length; ++i) {
			if (this.childRecords[i] instanceof OutlineTextRefAtom) {
				this.outlineTextRefAtom = (OutlineTextRefAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof TextHeaderAtom) {
				this.textHeaderAtom = (TextHeaderAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof TextCharsAtom) {
				this.textCharsAtom = (TextCharsAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof TextBytesAtom) {
				this.textBytesAtom = (TextBytesAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof StyleTextPropAtom) {
				this.styleTextPropAtom = (StyleTextPropAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof SlideNumberMetaCharAtom) {
				this.slideNumberMetaCharAtom = (SlideNumberMetaCharAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof DateTimeMetaCharAtom) {
				this.dateTimeMetaCharAtom = (DateTimeMetaCharAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof GenericDateMetaCharAtom) {
				this.genericDateMetaCharAtom = (GenericDateMetaCharAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof HeaderMetaCharAtom) {
				this.headerMetaCharAtom = (HeaderMetaCharAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof FooterMetaCharAtom) {
				this.footerMetaCharAtom = (FooterMetaCharAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof RtfDateTimeMetaCharAtom) {
				this.rtfDateTimeMetaCharAtom = (RtfDateTimeMetaCharAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof TextBookmarkAtom) {
				ranges.add((TextBookmarkAtom) this.childRecords[i]);
			} else if (this.childRecords[i] instanceof TextSpecialInfoAtom) {
				this.textSpecialInfoAtom = (TextSpecialInfoAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof InteractiveInfo && this.childRecords[i + 1] instanceof TextInteractiveInfoAtom) {
				// an InteractiveInfo followed by a TextInteractiveInfoAtom forms one mouse event
				events.add(new MouseEventAction(this, (InteractiveInfo) this.childRecords[i], (TextInteractiveInfoAtom) this.childRecords[i + 1]));
				// Steps past the TextInteractiveInfoAtom just consumed, so it is not tested again.
				// An InteractiveInfo without one right after it matches no branch and is ignored.
				++i;
			} else if (this.childRecords[i] instanceof TextRulerAtom) {
				this.textRulerAtom = (TextRulerAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof MasterTextPropAtom) {
				this.masterTextPropAtom = (MasterTextPropAtom) this.childRecords[i];
			}
		}
		// These lists become arrays that are empty when none were found, so neither field is null
		// after construction.
		this.textBookmarks = ranges.toArray(new TextBookmarkAtom[ranges.size()]);
		this.mouseEvents = events.toArray(new MouseEventAction[events.size()]);
	}

	/**
	 * The position is assigned by the caller through setIndex; it stays 0 until then.
	 */
	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final OutlineTextRefAtom getOutlineTextRefAtom() {
		return this.outlineTextRefAtom;
	}

	public final TextCharsAtom getTextCharsAtom() {
		return this.textCharsAtom;
	}

	public final TextBytesAtom getTextBytesAtom() {
		return this.textBytesAtom;
	}

	public final StyleTextPropAtom getStyleTextPropAtom() {
		return this.styleTextPropAtom;
	}

	public final TextRulerAtom getTextRulerAtom() {
		return this.textRulerAtom;
	}

	public final MasterTextPropAtom getMasterTextPropAtom() {
		return this.masterTextPropAtom;
	}

	public final TextHeaderAtom getTextHeaderAtom() {
		return this.textHeaderAtom;
	}
}
