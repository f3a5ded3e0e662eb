package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.ole.ExternalObjectBlob;
import com.lanrobex.office.powerpoint.view2.NormalViewSetInfoContainer;
import com.lanrobex.office.powerpoint.view2.NotesViewInfoContainer;
import com.lanrobex.office.powerpoint.view2.SorterViewInfoContainer;
import com.lanrobex.office.powerpoint.view2.ViewInfoContainer;
import com.lanrobex.office.powerpoint.view2.ZoomViewContainer;

/**
 * 
 * Record ID: 2000
 */
public class MasterContainer extends RecordContainer {
    /**
     * Record ID
     */
    public final static int TYPE = 2000;

    private ExternalObjectBlob colorScheme;
    private NormalViewSetInfoContainer shapeHeader;
    private SorterViewInfoContainer shapeBlob;
    private NotesViewInfoContainer shapeId;
    private ViewInfoContainer firstTimeNode;
    private ViewInfoContainer secondTimeNode;
    private ZoomViewContainer timeContainer;
    private ExternalRefContainer externalRef;

    public MasterContainer(byte[] recordData, int startIndex, int length) {
        // Get the header
        readHeader(recordData, startIndex);

        childRecords = BinaryRecord.createChildRecords(recordData, startIndex
                + 8, length - 8);
        int i = 0;

        for (; i < childRecords.length; i++) {
            if (childRecords[i] instanceof ExternalObjectBlob)
                colorScheme = (ExternalObjectBlob) childRecords[i];
            else if (childRecords[i] instanceof NormalViewSetInfoContainer)
                shapeHeader = (NormalViewSetInfoContainer) childRecords[i];
            else if (childRecords[i] instanceof SorterViewInfoContainer)
                shapeBlob = (SorterViewInfoContainer) childRecords[i];
            else if (childRecords[i] instanceof NotesViewInfoContainer)
                shapeId = (NotesViewInfoContainer) childRecords[i];
            // records of type 1018 are told apart by their version
            else if (1018 == childRecords[i].getRecordType()
                    && childRecords[i].getRecordVersion() == 0)
                firstTimeNode = (ViewInfoContainer) childRecords[i];
            else if (1018 == childRecords[i].getRecordType()
                    && 1 == childRecords[i].getRecordVersion())
                secondTimeNode = (ViewInfoContainer) childRecords[i];
            else if (childRecords[i] instanceof ZoomViewContainer)
                timeContainer = (ZoomViewContainer) childRecords[i];
            else if (childRecords[i] instanceof ExternalRefContainer) {
            	externalRef = (ExternalRefContainer) childRecords[i];
            }
        }

    }

}
