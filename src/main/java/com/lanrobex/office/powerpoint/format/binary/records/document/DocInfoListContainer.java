/*
 * Parses a document-info list into its children and keeps one reference for each known kind of
 * child. The constructor reads the header, parses every child through createChildRecords, and
 * sorts them with a chain of tests in which the first match wins. A field stays null when its kind
 * of child is absent. When a kind occurs twice, the later one is kept.
 */
package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.ole.ProgTagsContainer;
import com.lanrobex.office.powerpoint.view2.NormalViewSetInfoContainer;
import com.lanrobex.office.powerpoint.view2.OutlineViewInfoContainer;
import com.lanrobex.office.powerpoint.view2.NotesTextViewInfo9Container;
import com.lanrobex.office.powerpoint.view2.ViewInfoContainer;
import com.lanrobex.office.powerpoint.view2.SorterViewInfoContainer;

/**
 * 
 * Record ID: 2000
 */
public class DocInfoListContainer extends RecordContainer {
    /**
     * Record ID
     */
    public final static int TYPE = 2000;

    private ProgTagsContainer progTags;
    private NormalViewSetInfoContainer normalViewSetInfo;
    private NotesTextViewInfo9Container notesTextViewInfo9;
    private OutlineViewInfoContainer outlineViewInfo;
    private ViewInfoContainer firstViewInfo;
    private ViewInfoContainer secondViewInfo;
    private SorterViewInfoContainer sorterViewInfo;
    private VbaInfoContainer vbaInfo;

    public DocInfoListContainer(byte[] recordData, int startIndex, int length) {
        // Get the header
        readHeader(recordData, startIndex);

        // The length passed in includes the 8-byte header, so subtracting 8 leaves exactly this
        // record's data for its children.
        childRecords = BinaryRecord.createChildRecords(recordData, startIndex
                + 8, length - 8);
        int i = 0;

        for (; i < childRecords.length; i++) {
            // The instanceof tests run before the type and version tests, so a child caught by one
            // of them never reaches the casts. Those casts assume the class registered for
            // ViewInfoContainer.TYPE is ViewInfoContainer; any other class there would throw
            // ClassCastException. A child that matches no test, such as a GenericRecord, stays
            // only in childRecords.
            if (childRecords[i] instanceof ProgTagsContainer)
                progTags = (ProgTagsContainer) childRecords[i];
            else if (childRecords[i] instanceof NormalViewSetInfoContainer)
                normalViewSetInfo = (NormalViewSetInfoContainer) childRecords[i];
            else if (childRecords[i] instanceof NotesTextViewInfo9Container)
                notesTextViewInfo9 = (NotesTextViewInfo9Container) childRecords[i];
            else if (childRecords[i] instanceof OutlineViewInfoContainer)
                outlineViewInfo = (OutlineViewInfoContainer) childRecords[i];
            // records of type 1018 are told apart by their version
            else if (ViewInfoContainer.TYPE == childRecords[i].getRecordType()
                    && childRecords[i].getRecordVersion() == 0)
                firstViewInfo = (ViewInfoContainer) childRecords[i];
            else if (ViewInfoContainer.TYPE == childRecords[i].getRecordType()
                    && 1 == childRecords[i].getRecordVersion())
                secondViewInfo = (ViewInfoContainer) childRecords[i];
            else if (childRecords[i] instanceof SorterViewInfoContainer)
                sorterViewInfo = (SorterViewInfoContainer) childRecords[i];
            else if (childRecords[i] instanceof VbaInfoContainer) {
            	// Each match overwrites the field, so with repeated children the last one wins.
            	vbaInfo = (VbaInfoContainer) childRecords[i];
            }
        }

    }

}
