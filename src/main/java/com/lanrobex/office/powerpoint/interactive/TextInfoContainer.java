package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.record.base.Record;
import com.lanrobex.office.powerpoint.format.binary.record.base.RecordContainer;

public class TextInfoContainer extends RecordContainer {
	public static final int TYPE = 1010;
	
	private DocumentAtom documentAtom;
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
		this.children = Record.parseChildren(source, start + 8, recordLen - 8);
		// Children are matched by type; if a type occurs more than once, the last such child is
		// the one kept.
		for(int i = 0; i < this.children.length; ++i) {
			if(this.children[i] instanceof DocumentAtom) {
				this.documentAtom = (DocumentAtom)this.children[i];
			} else if(this.children[i] instanceof InteractiveInfoContainer) {
				this.fontCollection = (InteractiveInfoContainer)this.children[i];
			} else if(this.children[i] instanceof PropertyTableRecord) {
				this.slideInfo = (PropertyTableRecord)this.children[i];
			} else if(this.children[i] instanceof TextPropertiesAtom) {
				this.textStyle = (TextPropertiesAtom)this.children[i];
			} else if(this.children[i] instanceof CharacterPropertiesContainer) {
				this.characterProps = (CharacterPropertiesContainer)this.children[i];
			} else if(this.children[i] instanceof ParagraphPropertiesAtom) {
				this.paragraphProps = (ParagraphPropertiesAtom)this.children[i];
			} else if(this.children[i] instanceof PlaceholderRecord) {
				this.ruler = (PlaceholderRecord)this.children[i];
			}
		}
		// Only the InteractiveInfoContainer child is required; the other fields stay null when
		// their child is missing.
		if(this.fontCollection == null) {
			throw new IllegalStateException("DocumentTextInfoContainer didn't contain a FontCollection record!");
		}
	}
	
	
	public final DocumentAtom getDocumentAtom() {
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
