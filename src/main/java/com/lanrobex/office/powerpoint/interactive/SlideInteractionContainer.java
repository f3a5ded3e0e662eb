package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.format.binary.records.hyperlink.InteractiveInfo;
import com.lanrobex.office.common.drawing.escher.EscherRecord;

import java.util.ArrayList;

public final class SlideInteractionContainer extends RecordContainer {

	private ColorIdAtom headerAtom;
	private IntValueRecord slideAtom;
	private CStringRecord sheet;
	private SlideNameAtom layout;
	private ParagraphRunListAtom shapeGroup;
	private SlideFlagsAtom timing;
	private SlideColorAtom slideBlock;
	private ParagraphPropertiesList paragraphProperties;
	private CharacterPropertiesAtom characterProperties;
	private ShortPairList pairList;
	private SlideIdAtom slideId;
	private SlideNumberAtom slideNumber;
	private HyperlinkIdAtom hyperlinkId;
	private SlideRangeAtom[] slideRanges;
	private DocumentTagAtom documentTag;
	private MouseEventAction[] mouseEvents;
	private EscherRecord source;
	private int dataOffset;
	private int index;

	public SlideInteractionContainer(EscherRecord source) {
		this.source = source;
		this.dataOffset = source.getOffset();
		byte[] bytes = source.getData();
		this.childRecords = BinaryRecord.createChildRecords(bytes, 0, bytes.length);
		ArrayList<SlideRangeAtom> ranges = new ArrayList<SlideRangeAtom>();
		ArrayList<MouseEventAction> events = new ArrayList<MouseEventAction>();
		for (int i = 0; i != this.childRecords.length; ++i) {
			if (this.childRecords[i] instanceof ColorIdAtom) {
				this.headerAtom = (ColorIdAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof IntValueRecord) {
				this.slideAtom = (IntValueRecord) this.childRecords[i];
			} else if (this.childRecords[i] instanceof CStringRecord) {
				this.sheet = (CStringRecord) this.childRecords[i];
			} else if (this.childRecords[i] instanceof SlideNameAtom) {
				this.layout = (SlideNameAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof ParagraphRunListAtom) {
				this.shapeGroup = (ParagraphRunListAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof SlideFlagsAtom) {
				this.timing = (SlideFlagsAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof SlideColorAtom) {
				this.slideBlock = (SlideColorAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof SlideIdAtom) {
				this.slideId = (SlideIdAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof SlideNumberAtom) {
				this.slideNumber = (SlideNumberAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof HyperlinkIdAtom) {
				this.hyperlinkId = (HyperlinkIdAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof DocumentTagAtom) {
				this.documentTag = (DocumentTagAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof SlideRangeAtom) {
				ranges.add((SlideRangeAtom) this.childRecords[i]);
			} else if (this.childRecords[i] instanceof ParagraphPropertiesList) {
				this.paragraphProperties = (ParagraphPropertiesList) this.childRecords[i];
			} else if (this.childRecords[i] instanceof InteractiveInfo && this.childRecords[i + 1] instanceof InteractionRecord) {
				// an InteractiveInfo followed by an InteractionRecord forms one mouse event
				events.add(new MouseEventAction(this, (InteractiveInfo) this.childRecords[i], (InteractionRecord) this.childRecords[i + 1]));
				++i;
			} else if (this.childRecords[i] instanceof CharacterPropertiesAtom) {
				this.characterProperties = (CharacterPropertiesAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof ShortPairList) {
				this.pairList = (ShortPairList) this.childRecords[i];
			}
		}
		this.slideRanges = ranges.toArray(new SlideRangeAtom[ranges.size()]);
		this.mouseEvents = events.toArray(new MouseEventAction[events.size()]);
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final ColorIdAtom getHeaderAtom() {
		return this.headerAtom;
	}

	public final CStringRecord getSlideAtom() {
		return this.sheet;
	}

	public final SlideNameAtom getSheet() {
		return this.layout;
	}

	public final ParagraphRunListAtom getLayout() {
		return this.shapeGroup;
	}

	public final CharacterPropertiesAtom getShapeGroup() {
		return this.characterProperties;
	}

	public final ShortPairList getTiming() {
		return this.pairList;
	}

	public final IntValueRecord getSlideBlock() {
		return this.slideAtom;
	}
}
