package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.format.binary.records.hyperlink.InteractiveInfo;
import com.lanrobex.office.common.drawing.escher.EscherRecord;

import java.util.ArrayList;

public final class OfficeArtClientTextbox extends RecordContainer {

	private OutlineTextRefAtom headerAtom;
	private TextHeaderAtom slideAtom;
	private TextCharsAtom sheet;
	private TextBytesAtom layout;
	private StyleTextPropAtom shapeGroup;
	private SlideNumberMetaCharAtom timing;
	private DateTimeMetaCharAtom slideBlock;
	private TextSpecialInfoAtom paragraphProperties;
	private TextRulerAtom characterProperties;
	private MasterTextPropAtom pairList;
	private GenericDateMetaCharAtom slideId;
	private HeaderMetaCharAtom slideNumber;
	private FooterMetaCharAtom hyperlinkId;
	private TextBookmarkAtom[] slideRanges;
	private RtfDateTimeMetaCharAtom documentTag;
	private MouseEventAction[] mouseEvents;
	private EscherRecord source;
	private int dataOffset;
	private int index;

	public OfficeArtClientTextbox(EscherRecord source) {
		this.source = source;
		this.dataOffset = source.getOffset();
		byte[] bytes = source.getData();
		this.childRecords = BinaryRecord.createChildRecords(bytes, 0, bytes.length);
		ArrayList<TextBookmarkAtom> ranges = new ArrayList<TextBookmarkAtom>();
		ArrayList<MouseEventAction> events = new ArrayList<MouseEventAction>();
		for (int i = 0; i != this.childRecords.length; ++i) {
			if (this.childRecords[i] instanceof OutlineTextRefAtom) {
				this.headerAtom = (OutlineTextRefAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof TextHeaderAtom) {
				this.slideAtom = (TextHeaderAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof TextCharsAtom) {
				this.sheet = (TextCharsAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof TextBytesAtom) {
				this.layout = (TextBytesAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof StyleTextPropAtom) {
				this.shapeGroup = (StyleTextPropAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof SlideNumberMetaCharAtom) {
				this.timing = (SlideNumberMetaCharAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof DateTimeMetaCharAtom) {
				this.slideBlock = (DateTimeMetaCharAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof GenericDateMetaCharAtom) {
				this.slideId = (GenericDateMetaCharAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof HeaderMetaCharAtom) {
				this.slideNumber = (HeaderMetaCharAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof FooterMetaCharAtom) {
				this.hyperlinkId = (FooterMetaCharAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof RtfDateTimeMetaCharAtom) {
				this.documentTag = (RtfDateTimeMetaCharAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof TextBookmarkAtom) {
				ranges.add((TextBookmarkAtom) this.childRecords[i]);
			} else if (this.childRecords[i] instanceof TextSpecialInfoAtom) {
				this.paragraphProperties = (TextSpecialInfoAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof InteractiveInfo && this.childRecords[i + 1] instanceof TextInteractiveInfoAtom) {
				// an InteractiveInfo followed by a TextInteractiveInfoAtom forms one mouse event
				events.add(new MouseEventAction(this, (InteractiveInfo) this.childRecords[i], (TextInteractiveInfoAtom) this.childRecords[i + 1]));
				++i;
			} else if (this.childRecords[i] instanceof TextRulerAtom) {
				this.characterProperties = (TextRulerAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof MasterTextPropAtom) {
				this.pairList = (MasterTextPropAtom) this.childRecords[i];
			}
		}
		this.slideRanges = ranges.toArray(new TextBookmarkAtom[ranges.size()]);
		this.mouseEvents = events.toArray(new MouseEventAction[events.size()]);
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final OutlineTextRefAtom getHeaderAtom() {
		return this.headerAtom;
	}

	public final TextCharsAtom getSlideAtom() {
		return this.sheet;
	}

	public final TextBytesAtom getSheet() {
		return this.layout;
	}

	public final StyleTextPropAtom getLayout() {
		return this.shapeGroup;
	}

	public final TextRulerAtom getShapeGroup() {
		return this.characterProperties;
	}

	public final MasterTextPropAtom getTiming() {
		return this.pairList;
	}

	public final TextHeaderAtom getSlideBlock() {
		return this.slideAtom;
	}
}
