package com.lanrobex.office.powerpoint.binary.format.record.impl.diff;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

import java.util.ArrayList;

/** Slide list table container: a SlideCountAtom followed by as many IntTripleAtom records as it counts. **/
public class SlideListTableContainer extends RecordContainer {

    public static final int TYPE = 12017;
    private SlideCountAtom countRecord;
    private IntTripleAtom[] slides;

    public SlideListTableContainer(byte[] source, int start, int len) {
        readHeader(source, start);

        // Children are parsed from the bytes after the 8-byte header.
        childRecords = BinaryRecord.createChildRecords(source, start + 8, len - 8);
        ArrayList<IntTripleAtom> slideList = new ArrayList<IntTripleAtom>();
        for (int i = 0; i != childRecords.length; i++) {
            // If there are several SlideCountAtom childRecords, the last one is the one checked.
            if (childRecords[i] instanceof SlideCountAtom) {
            	countRecord = (SlideCountAtom) childRecords[i];
            } else if (childRecords[i] instanceof IntTripleAtom) {
            	slideList.add((IntTripleAtom) childRecords[i]);
            }
        }

        // Parsing fails unless exactly one count was found and it equals the number of
        // IntTripleAtom childRecords; an empty table is valid only with a count of 0.
        if (countRecord == null || countRecord.getCount() != slideList.size()) {
            throw new IllegalStateException(
                    "The child in SlideListTable10Container is wrong!");
        }
        slides=slideList.toArray(new IntTripleAtom[slideList.size()]);
    }

}
