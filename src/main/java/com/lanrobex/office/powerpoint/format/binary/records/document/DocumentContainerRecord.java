package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.document.SummaryContainer;
import com.lanrobex.office.powerpoint.document.BookmarkCollectionContainer;
import com.lanrobex.office.powerpoint.format.binary.records.document.fonts.SlideListWithTextContainer;
import com.lanrobex.office.powerpoint.format.binary.records.document.slideshow.HeadersFootersContainer;
import com.lanrobex.office.powerpoint.sound.SoundCollection;
import com.lanrobex.office.powerpoint.format.binary.records.hyperlink.SlideShowDocInfoAtom;
import com.lanrobex.office.powerpoint.format.binary.records.hyperlink.NamedShowsContainer;
import com.lanrobex.office.powerpoint.interactive.TextInfoContainer;
import com.lanrobex.office.powerpoint.format.binary.records.properties.PropertyBlock;
import com.lanrobex.office.powerpoint.records.slide.DocRoutingSlipAtom;
import com.lanrobex.office.powerpoint.records.slide.RoundTripCustomTableStyles12Atom;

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
	private DrawingGroupContainer artBlob;
	private SlideListWithTextContainer firstColorIndex;
	private SlideListWithTextContainer secondColorIndex;
	private SlideListWithTextContainer thirdColorIndex;
	private HeadersFootersContainer firstSlideShow;
	private HeadersFootersContainer secondSlideShow;
	private DocInfoListContainer master;
	private SlideShowDocInfoAtom textBlockInfo;
	private NamedShowsContainer textBlockAtom;
	private SummaryContainer soundCollection;
	private DocRoutingSlipAtom extendedRecord;
	private PrintOptionsAtom externalRefs;
	private RoundTripCustomTableStyles12Atom extendedData;
	private EndDocumentAtom endDocument;
	private BookmarkCollectionContainer extendedInfo;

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

			else if (childRecords[i] instanceof DrawingGroupContainer)
				artBlob = (DrawingGroupContainer) childRecords[i];

			else if (childRecords[i] instanceof SlideListWithTextContainer) {
				SlideListWithTextContainer type2Font = (SlideListWithTextContainer) childRecords[i];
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

			else if (childRecords[i] instanceof HeadersFootersContainer) {
				HeadersFootersContainer type3Wrapper = (HeadersFootersContainer) childRecords[i];
				switch (type3Wrapper.getInstance()) {
				case 4:
					firstSlideShow = type3Wrapper;
					break;
				case 3:
					secondSlideShow = type3Wrapper;
					break;
				}
			}

			else if (childRecords[i] instanceof DocInfoListContainer)
				master = (DocInfoListContainer) childRecords[i];

			else if (childRecords[i] instanceof SlideShowDocInfoAtom)
				textBlockInfo = (SlideShowDocInfoAtom) childRecords[i];

			else if (childRecords[i] instanceof NamedShowsContainer)
				textBlockAtom = (NamedShowsContainer) childRecords[i];

			else if (childRecords[i] instanceof SummaryContainer)
				soundCollection = (SummaryContainer) childRecords[i];

			else if (childRecords[i] instanceof DocRoutingSlipAtom)
				extendedRecord = (DocRoutingSlipAtom) childRecords[i];

			else if (childRecords[i] instanceof PrintOptionsAtom)
				externalRefs = (PrintOptionsAtom) childRecords[i];

			else if (childRecords[i] instanceof RoundTripCustomTableStyles12Atom)
				extendedData = (RoundTripCustomTableStyles12Atom) childRecords[i];

			else if (childRecords[i] instanceof EndDocumentAtom)
				endDocument = (EndDocumentAtom) childRecords[i];

			else if (childRecords[i] instanceof BookmarkCollectionContainer)
				extendedInfo = (BookmarkCollectionContainer) childRecords[i];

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

	public final DrawingGroupContainer getArtBlob() {
		return artBlob;
	}

	/**
	 * Get SlideListWithTextContainer record for first color index.
	 * 
	 * @return first color index in font table.
	 */
	public final SlideListWithTextContainer getMasterTable() {
		return secondColorIndex;
	}

	/**
	 * Get SlideListWithTextContainer record for third color index.
	 * 
	 * @return third color index in font table.
	 */
	public final SlideListWithTextContainer getSlideTable() {
		return thirdColorIndex;
	}

	public final SlideShowDocInfoAtom getHyperlinkAtom() {
		return textBlockInfo;
	}

	public final SummaryContainer getSoundCollection() {
		return soundCollection;
	}

	public final BookmarkCollectionContainer getExtendedInfo() {
		return extendedInfo;
	}
}
