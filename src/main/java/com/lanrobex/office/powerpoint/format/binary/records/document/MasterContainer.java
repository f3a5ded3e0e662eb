package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.core.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.core.RecordContainer;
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

        children = BinaryRecord.parseRecords(recordData, startIndex
                + 8, length - 8);
        int i = 0;

        for (; i < children.length; i++) {
            if (children[i] instanceof ExternalObjectBlob)
                colorScheme = (ExternalObjectBlob) children[i];
            else if (children[i] instanceof NormalViewSetInfoContainer)
                shapeHeader = (NormalViewSetInfoContainer) children[i];
            else if (children[i] instanceof SorterViewInfoContainer)
                shapeBlob = (SorterViewInfoContainer) children[i];
            else if (children[i] instanceof NotesViewInfoContainer)
                shapeId = (NotesViewInfoContainer) children[i];
            // records of type 1018 are told apart by their version
            else if (1018 == children[i].getType()
                    && children[i].getVersion() == 0)
                firstTimeNode = (ViewInfoContainer) children[i];
            else if (1018 == children[i].getType()
                    && 1 == children[i].getVersion())
                secondTimeNode = (ViewInfoContainer) children[i];
            else if (children[i] instanceof ZoomViewContainer)
                timeContainer = (ZoomViewContainer) children[i];
            else if (children[i] instanceof ExternalRefContainer) {
            	externalRef = (ExternalRefContainer) children[i];
            }
        }

    }

}
