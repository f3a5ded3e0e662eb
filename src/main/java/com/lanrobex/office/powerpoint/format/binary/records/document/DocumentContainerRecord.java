package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.document.BookmarkCollection;
import com.lanrobex.office.powerpoint.document.ExtendedDocumentContainer;
import com.lanrobex.office.powerpoint.format.binary.records.document.fonts.FontTable;
import com.lanrobex.office.powerpoint.format.binary.records.document.slideshow.SlideShowAtom;
import com.lanrobex.office.powerpoint.sound.SoundCollection;
import com.lanrobex.office.powerpoint.format.binary.records.hyperlink.HyperlinkAtom;
import com.lanrobex.office.powerpoint.format.binary.records.hyperlink.InteractiveListContainer;
import com.lanrobex.office.powerpoint.interactive.TextInfoContainer;
import com.lanrobex.office.powerpoint.format.binary.records.properties.PropertyBlock;
import com.lanrobex.office.powerpoint.records.slide.DocRoutingSlipAtom;
import com.lanrobex.office.powerpoint.records.slide.RawDataAtom;

/**
 * Record ID: 1000
 */
public class DocumentContainerRecord extends RecordContainer {

	/**
	 * Record ID
	 */
	public final static int TYPE = 1000;
	private DocumentAtom documentAtom;
	private PropertyBlock environment;
	private TextInfoContainer colorSchemeAtom;
	private SoundCollection slideInfo;
	private ArtBlobRecord artBlob;
	private FontTable firstColorIndex;
	private FontTable secondColorIndex;
	private FontTable thirdColorIndex;
	private SlideShowAtom firstSlideShow;
	private SlideShowAtom secondSlideShow;
	private MasterContainer master;
	private HyperlinkAtom textBlockInfo;
	private InteractiveListContainer textBlockAtom;
	private BookmarkCollection soundCollection;
	private DocRoutingSlipAtom extendedRecord;
	private SlideFlagsAtom externalRefs;
	private RawDataAtom extendedData;
	private EndDocumentAtom endDocument;
	private ExtendedDocumentContainer extendedInfo;

	public DocumentContainerRecord(byte[] recordData, int startIndex, int length) {

		// Get the header
		readHeader(recordData, startIndex);

		childRecords = BinaryRecord.createChildRecords(recordData, startIndex
				+ 8, length - 8);
		// Grab the important children records
		if (childRecords[0] instanceof DocumentAtom)
			documentAtom = (DocumentAtom) childRecords[0];
		else
			throw new IllegalStateException(
					"The first child of a Document must be a DocumentAtom");

		int i = 1;
		for (; i < childRecords.length; i++) {

			if (childRecords[i] instanceof PropertyBlock)
				environment = (PropertyBlock) childRecords[i];

			else if (childRecords[i] instanceof TextInfoContainer)
				colorSchemeAtom = (TextInfoContainer) childRecords[i];

			else if (childRecords[i] instanceof SoundCollection)
				slideInfo = (SoundCollection) childRecords[i];

			else if (childRecords[i] instanceof ArtBlobRecord)
				artBlob = (ArtBlobRecord) childRecords[i];

			else if (childRecords[i] instanceof FontTable) {
				FontTable type2Font = (FontTable) childRecords[i];
				switch (type2Font.getInstance()) {
				case 2:
					firstColorIndex = type2Font;
					break;
				case 1:
					secondColorIndex = type2Font;
					break;
				case 0:
					thirdColorIndex = type2Font;
					break;
				}
			}

			else if (childRecords[i] instanceof SlideShowAtom) {
				SlideShowAtom type3Wrapper = (SlideShowAtom) childRecords[i];
				switch (type3Wrapper.getInstance()) {
				case 4:
					firstSlideShow = type3Wrapper;
					break;
				case 3:
					secondSlideShow = type3Wrapper;
					break;
				}
			}

			else if (childRecords[i] instanceof MasterContainer)
				master = (MasterContainer) childRecords[i];

			else if (childRecords[i] instanceof HyperlinkAtom)
				textBlockInfo = (HyperlinkAtom) childRecords[i];

			else if (childRecords[i] instanceof InteractiveListContainer)
				textBlockAtom = (InteractiveListContainer) childRecords[i];

			else if (childRecords[i] instanceof BookmarkCollection)
				soundCollection = (BookmarkCollection) childRecords[i];

			else if (childRecords[i] instanceof DocRoutingSlipAtom)
				extendedRecord = (DocRoutingSlipAtom) childRecords[i];

			else if (childRecords[i] instanceof SlideFlagsAtom)
				externalRefs = (SlideFlagsAtom) childRecords[i];

			else if (childRecords[i] instanceof RawDataAtom)
				extendedData = (RawDataAtom) childRecords[i];

			else if (childRecords[i] instanceof EndDocumentAtom)
				endDocument = (EndDocumentAtom) childRecords[i];

			else if (childRecords[i] instanceof ExtendedDocumentContainer)
				extendedInfo = (ExtendedDocumentContainer) childRecords[i];

		}

	}

	// Accessor for the DocumentAtom
	public final DocumentAtom getDocumentAtom() {
		return documentAtom;
	}

	public final TextInfoContainer getTextInfo() {
		return colorSchemeAtom;
	}

	public final SoundCollection getSlideInfo() {
		return slideInfo;
	}

	public final ArtBlobRecord getArtBlob() {
		return artBlob;
	}

	/**
	 * Get FontTable record for first color index.
	 * 
	 * @return first color index in font table.
	 */
	public final FontTable getMasterTable() {
		return secondColorIndex;
	}

	/**
	 * Get FontTable record for third color index.
	 * 
	 * @return third color index in font table.
	 */
	public final FontTable getSlideTable() {
		return thirdColorIndex;
	}

	public final HyperlinkAtom getHyperlinkAtom() {
		return textBlockInfo;
	}

	public final BookmarkCollection getSoundCollection() {
		return soundCollection;
	}

	public final ExtendedDocumentContainer getExtendedInfo() {
		return extendedInfo;
	}
}
