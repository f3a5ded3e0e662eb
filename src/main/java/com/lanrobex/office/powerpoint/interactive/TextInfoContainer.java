package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class TextInfoContainer extends RecordContainer {
	public static final int TYPE = 1010;
	
	private ActionSettings documentAtom;
	private InteractiveInfoContainer fontCollection;
	private PropertyTableRecord slideInfo;
	private TextPropertiesAtom textStyle;
	private CharacterPropertiesContainer characterProps;
	private ParagraphPropertiesAtom paragraphProps;
	private PlaceholderRecord ruler;
	
	/**
	 * recordLen is taken as covering the header too, so 8 is taken off for the children's span.
	 */
	public TextInfoContainer(final byte[] source, final int start, final int recordLen) {
		readHeader(source, start);
		// child records follow the 8-byte record header
		this.childRecords = BinaryRecord.createChildRecords(source, start + 8, recordLen - 8);
		// Children are matched by type; if a type occurs more than once, the last such child is
		// the one kept.
		for(int i = 0; i < this.childRecords.length; ++i) {
			if(this.childRecords[i] instanceof ActionSettings) {
				this.documentAtom = (ActionSettings)this.childRecords[i];
			} else if(this.childRecords[i] instanceof InteractiveInfoContainer) {
				this.fontCollection = (InteractiveInfoContainer)this.childRecords[i];
			} else if(this.childRecords[i] instanceof PropertyTableRecord) {
				this.slideInfo = (PropertyTableRecord)this.childRecords[i];
			} else if(this.childRecords[i] instanceof TextPropertiesAtom) {
				this.textStyle = (TextPropertiesAtom)this.childRecords[i];
			} else if(this.childRecords[i] instanceof CharacterPropertiesContainer) {
				this.characterProps = (CharacterPropertiesContainer)this.childRecords[i];
			} else if(this.childRecords[i] instanceof ParagraphPropertiesAtom) {
				this.paragraphProps = (ParagraphPropertiesAtom)this.childRecords[i];
			} else if(this.childRecords[i] instanceof PlaceholderRecord) {
				this.ruler = (PlaceholderRecord)this.childRecords[i];
			}
		}
		// Only the InteractiveInfoContainer child is required; the other fields stay null when
		// their child is missing.
		if(this.fontCollection == null) {
			throw new IllegalStateException("DocumentTextInfoContainer didn't contain a FontCollection record!");
		}
	}
	
	
	public final ActionSettings getDocumentAtom() {
		return documentAtom;
	}
	
	public final InteractiveInfoContainer getFontCollection() {
		return fontCollection;
	}
	
	public final PropertyTableRecord getSlideInfo() {
		return slideInfo;
	}
	
	public final TextPropertiesAtom getTextStyle() {
		return textStyle;
	}
	
	public final PlaceholderRecord getRuler() {
		return ruler;
	}
}
