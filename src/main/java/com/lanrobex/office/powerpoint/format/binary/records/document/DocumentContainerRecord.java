/*
 * Builds the document container by splitting its body into child records, then storing the
 * recognised ones by type. The first child must be a DocumentAtom, or construction throws. Each
 * later child runs through a chain of instanceof tests and goes into the matching field, and slide
 * lists and headers/footers are further sorted by their instance value. Children of other types
 * stay only in childRecords. If a type appears twice, the later child replaces the earlier one.
 * Getters return the stored references, which are null for any child that was absent.
 */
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
	/**
	 * Always set once the constructor returns, because a first child of any other type throws.
	 */
	private DocumentAtom documentAtom;
	private PropertyBlock environment;
	private TextInfoContainer textInfo;
	private SoundCollection soundCollection;
	private DrawingGroupContainer drawingGroup;
	/**
	 * Filled from a SlideListWithTextContainer with instance 2; masterList takes instance 1 and
	 * slideList instance 0.
	 */
	private SlideListWithTextContainer notesList;
	private SlideListWithTextContainer masterList;
	private SlideListWithTextContainer slideList;
	/**
	 * Instance 4 goes here and instance 3 into slideHeadersFooters; other instances are not
	 * stored.
	 */
	private HeadersFootersContainer notesHeadersFooters;
	private HeadersFootersContainer slideHeadersFooters;
	private DocInfoListContainer docInfoList;
	private SlideShowDocInfoAtom slideShowDocInfo;
	private NamedShowsContainer namedShows;
	private SummaryContainer summary;
	private DocRoutingSlipAtom docRoutingSlip;
	private PrintOptionsAtom printOptions;
	private RoundTripCustomTableStyles12Atom roundTripCustomTableStyles12;
	private EndDocumentAtom endDocument;
	private BookmarkCollectionContainer bookmarkCollection;

	public DocumentContainerRecord(byte[] recordData, int startIndex, int length) {

		// Get the header
		readHeader(recordData, startIndex);

		// length includes the 8-byte header, so the children are parsed from startIndex + 8 over
		// length - 8 bytes; childRecords must be filled before element 0 is checked below.
		childRecords = BinaryRecord.createChildRecords(recordData, startIndex
				+ 8, length - 8);
		// Grab the important children records
		if (childRecords[0] instanceof DocumentAtom)
			documentAtom = (DocumentAtom) childRecords[0];
		else
			throw new IllegalStateException(
					"The first child of a Document must be a DocumentAtom");

		// Starts at 1 because element 0 was already taken as the DocumentAtom.
		int i = 1;
		for (; i < childRecords.length; i++) {

			// A child matches at most one branch; with two PropertyBlock children, environment
			// ends up holding the second.
			if (childRecords[i] instanceof PropertyBlock)
				environment = (PropertyBlock) childRecords[i];

			else if (childRecords[i] instanceof TextInfoContainer)
				textInfo = (TextInfoContainer) childRecords[i];

			else if (childRecords[i] instanceof SoundCollection)
				soundCollection = (SoundCollection) childRecords[i];

			else if (childRecords[i] instanceof DrawingGroupContainer)
				drawingGroup = (DrawingGroupContainer) childRecords[i];

			else if (childRecords[i] instanceof SlideListWithTextContainer) {
				SlideListWithTextContainer slideListWithText = (SlideListWithTextContainer) childRecords[i];
				// Lists sharing one record type are told apart by instance; a list with instance
				// 5, for example, matches no case and stays only in childRecords.
				switch (slideListWithText.getInstance()) {
				case 2:
					notesList = slideListWithText;
					break;
				case 1:
					masterList = slideListWithText;
					break;
				case 0:
					slideList = slideListWithText;
					break;
				}
			}

			else if (childRecords[i] instanceof HeadersFootersContainer) {
				HeadersFootersContainer headersFooters = (HeadersFootersContainer) childRecords[i];
				// A container with instance 4 becomes notesHeadersFooters; any instance besides 3
				// and 4 is skipped.
				switch (headersFooters.getInstance()) {
				case 4:
					notesHeadersFooters = headersFooters;
					break;
				case 3:
					slideHeadersFooters = headersFooters;
					break;
				}
			}

			else if (childRecords[i] instanceof DocInfoListContainer)
				docInfoList = (DocInfoListContainer) childRecords[i];

			else if (childRecords[i] instanceof SlideShowDocInfoAtom)
				slideShowDocInfo = (SlideShowDocInfoAtom) childRecords[i];

			else if (childRecords[i] instanceof NamedShowsContainer)
				namedShows = (NamedShowsContainer) childRecords[i];

			else if (childRecords[i] instanceof SummaryContainer)
				summary = (SummaryContainer) childRecords[i];

			else if (childRecords[i] instanceof DocRoutingSlipAtom)
				docRoutingSlip = (DocRoutingSlipAtom) childRecords[i];

			else if (childRecords[i] instanceof PrintOptionsAtom)
				printOptions = (PrintOptionsAtom) childRecords[i];

			else if (childRecords[i] instanceof RoundTripCustomTableStyles12Atom)
				roundTripCustomTableStyles12 = (RoundTripCustomTableStyles12Atom) childRecords[i];

			else if (childRecords[i] instanceof EndDocumentAtom)
				endDocument = (EndDocumentAtom) childRecords[i];

			else if (childRecords[i] instanceof BookmarkCollectionContainer)
				bookmarkCollection = (BookmarkCollectionContainer) childRecords[i];

		}

	}

	// Accessor for the DocumentAtom
	public final DocumentAtom getDocumentAtom() {
		// Never null for a constructed object, unlike the other getters.
		return documentAtom;
	}

	public final TextInfoContainer getTextInfo() {
		return textInfo;
	}

	public final SoundCollection getSoundCollection() {
		return soundCollection;
	}

	public final DrawingGroupContainer getDrawingGroup() {
		return drawingGroup;
	}

	/**
	 * Get SlideListWithTextContainer record for the master list.
	 * 
	 * @return master list.
	 */
	public final SlideListWithTextContainer getMasterTable() {
		// The instance 1 list, or null when none was present.
		return masterList;
	}

	/**
	 * Get SlideListWithTextContainer record for the slide list.
	 * 
	 * @return slide list.
	 */
	public final SlideListWithTextContainer getSlideTable() {
		// The instance 0 list, or null when none was present.
		return slideList;
	}

	public final SlideShowDocInfoAtom getSlideShowDocInfo() {
		return slideShowDocInfo;
	}

	public final SummaryContainer getSummary() {
		return summary;
	}

	public final BookmarkCollectionContainer getBookmarkCollection() {
		return bookmarkCollection;
	}
}
