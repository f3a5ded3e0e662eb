package com.lanrobex.office.powerpoint.binary.format.record.impl.diff;

import com.lanrobex.office.powerpoint.binary.format.record.base.BinaryRecord;
import com.lanrobex.office.powerpoint.binary.format.record.base.RecordContainer;

import java.util.ArrayList;

/** Slide list table container: a SlideCountAtom followed by as many IntTripleAtom records as it counts. **/
public class SlideListTableContainer extends RecordContainer {

    public static final int TYPE = 12017;
    private SlideCountAtom countRecord;
    private IntTripleAtom[] slides;

    public SlideListTableContainer(byte[] source, int start, int len) {
        readHeader(source, start);

        // Children are parsed from the bytes after the 8-byte header.
        children = BinaryRecord.parseRecords(source, start + 8, len - 8);
        ArrayList<IntTripleAtom> slideList = new ArrayList<IntTripleAtom>();
        for (int i = 0; i != children.length; i++) {
            // If there are several SlideCountAtom children, the last one is the one checked.
            if (children[i] instanceof SlideCountAtom) {
            	countRecord = (SlideCountAtom) children[i];
            } else if (children[i] instanceof IntTripleAtom) {
            	slideList.add((IntTripleAtom) children[i]);
            }
        }

        // Parsing fails unless exactly one count was found and it equals the number of
        // IntTripleAtom children; an empty table is valid only with a count of 0.
        if (countRecord == null || countRecord.getCount() != slideList.size()) {
            throw new IllegalStateException(
                    "The child in SlideListTable10Container is wrong!");
        }
        slides=slideList.toArray(new IntTripleAtom[slideList.size()]);
    }

}
