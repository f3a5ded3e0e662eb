package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.ppt.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.ppt.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.format.binary.records.hyperlink.InteractiveInfo;
import com.lanrobex.office.storage.compound.entry.StreamEntry;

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
	private StreamEntry source;
	private int dataOffset;
	private int index;

	public SlideInteractionContainer(StreamEntry source) {
		this.source = source;
		this.dataOffset = source.getOffset();
		byte[] bytes = source.getData();
		this.records = BinaryRecord.parseRecords(bytes, 0, bytes.length);
		ArrayList<SlideRangeAtom> ranges = new ArrayList<SlideRangeAtom>();
		ArrayList<MouseEventAction> events = new ArrayList<MouseEventAction>();
		for (int i = 0; i != this.records.length; ++i) {
			if (this.records[i] instanceof ColorIdAtom) {
				this.headerAtom = (ColorIdAtom) this.records[i];
			} else if (this.records[i] instanceof IntValueRecord) {
				this.slideAtom = (IntValueRecord) this.records[i];
			} else if (this.records[i] instanceof CStringRecord) {
				this.sheet = (CStringRecord) this.records[i];
			} else if (this.records[i] instanceof SlideNameAtom) {
				this.layout = (SlideNameAtom) this.records[i];
			} else if (this.records[i] instanceof ParagraphRunListAtom) {
				this.shapeGroup = (ParagraphRunListAtom) this.records[i];
			} else if (this.records[i] instanceof SlideFlagsAtom) {
				this.timing = (SlideFlagsAtom) this.records[i];
			} else if (this.records[i] instanceof SlideColorAtom) {
				this.slideBlock = (SlideColorAtom) this.records[i];
			} else if (this.records[i] instanceof SlideIdAtom) {
				this.slideId = (SlideIdAtom) this.records[i];
			} else if (this.records[i] instanceof SlideNumberAtom) {
				this.slideNumber = (SlideNumberAtom) this.records[i];
			} else if (this.records[i] instanceof HyperlinkIdAtom) {
				this.hyperlinkId = (HyperlinkIdAtom) this.records[i];
			} else if (this.records[i] instanceof DocumentTagAtom) {
				this.documentTag = (DocumentTagAtom) this.records[i];
			} else if (this.records[i] instanceof SlideRangeAtom) {
				ranges.add((SlideRangeAtom) this.records[i]);
			} else if (this.records[i] instanceof ParagraphPropertiesList) {
				this.paragraphProperties = (ParagraphPropertiesList) this.records[i];
			} else if (this.records[i] instanceof InteractiveInfo && this.records[i + 1] instanceof InteractionRecord) {
				// an InteractiveInfo followed by an InteractionRecord forms one mouse event
				events.add(new MouseEventAction(this, (InteractiveInfo) this.records[i], (InteractionRecord) this.records[i + 1]));
				++i;
			} else if (this.records[i] instanceof CharacterPropertiesAtom) {
				this.characterProperties = (CharacterPropertiesAtom) this.records[i];
			} else if (this.records[i] instanceof ShortPairList) {
				this.pairList = (ShortPairList) this.records[i];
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
