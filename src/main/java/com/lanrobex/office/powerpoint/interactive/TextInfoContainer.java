/*
 * Parses a container record with TYPE 1010, builds its child records from the bytes after its
 * header, and keeps typed references to recognised children for the getters. Children are matched
 * by runtime type, so their order in the stream does not matter. A child of any other type is kept
 * only in childRecords.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class TextInfoContainer extends RecordContainer {
	public static final int TYPE = 1010;
	
	private KinsokuContainer kinsoku;
	private FontCollectionContainer fontCollection;
	private TextCharFormatExceptionAtom textCharFormatException;
	private TextParagraphFormatExceptionAtom textParagraphFormatException;
	private DefaultRulerAtom defaultRuler;
	private TextSpecialInfoDefaultAtom textSpecialInfoDefault;
	private TextMasterStyleAtom textMasterStyle;
	
	/**
	 * recordLen includes the 8 header bytes, so the children span recordLen - 8 bytes starting at
	 * start + 8.
	 */
	public TextInfoContainer(final byte[] source, final int start, final int recordLen) {
		readHeader(source, start);
		// child records follow the 8-byte record header
		this.childRecords = BinaryRecord.createChildRecords(source, start + 8, recordLen - 8);
		// The else-if chain gives each child at most one field. If the same type appears more than
		// once, each later match overwrites the earlier one, so the last one wins.
		for(int i = 0; i < this.childRecords.length; ++i) {
			if(this.childRecords[i] instanceof KinsokuContainer) {
				this.kinsoku = (KinsokuContainer)this.childRecords[i];
			} else if(this.childRecords[i] instanceof FontCollectionContainer) {
				this.fontCollection = (FontCollectionContainer)this.childRecords[i];
			} else if(this.childRecords[i] instanceof TextCharFormatExceptionAtom) {
				this.textCharFormatException = (TextCharFormatExceptionAtom)this.childRecords[i];
			} else if(this.childRecords[i] instanceof TextParagraphFormatExceptionAtom) {
				this.textParagraphFormatException = (TextParagraphFormatExceptionAtom)this.childRecords[i];
			} else if(this.childRecords[i] instanceof DefaultRulerAtom) {
				this.defaultRuler = (DefaultRulerAtom)this.childRecords[i];
			} else if(this.childRecords[i] instanceof TextSpecialInfoDefaultAtom) {
				this.textSpecialInfoDefault = (TextSpecialInfoDefaultAtom)this.childRecords[i];
			} else if(this.childRecords[i] instanceof TextMasterStyleAtom) {
				this.textMasterStyle = (TextMasterStyleAtom)this.childRecords[i];
			}
		}
		// Only the FontCollectionContainer child is required; the other fields stay null when
		// their child is missing.
		if(this.fontCollection == null) {
			throw new IllegalStateException("DocumentTextInfoContainer didn't contain a FontCollection record!");
		}
	}
	
	
	/**
	 * Returns null when the optional child was absent. Only getFontCollection is guaranteed
	 * non-null after construction.
	 */
	public final KinsokuContainer getKinsoku() {
		return kinsoku;
	}
	
	public final FontCollectionContainer getFontCollection() {
		return fontCollection;
	}
	
	public final TextCharFormatExceptionAtom getTextCharFormatException() {
		return textCharFormatException;
	}
	
	public final TextParagraphFormatExceptionAtom getTextParagraphFormatException() {
		return textParagraphFormatException;
	}
	
	public final TextMasterStyleAtom getTextMasterStyle() {
		return textMasterStyle;
	}
}
