package com.lanrobex.office.powerpoint.binary.format.record.impl.pair;

import com.lanrobex.office.powerpoint.binary.format.record.base.BinaryRecord;
import com.lanrobex.office.powerpoint.binary.format.record.base.GenericRecord;
import com.lanrobex.office.powerpoint.binary.format.record.base.RecordContainer;

/** Container holding a generic header record and an IntPairAtom. **/
public class PairContainer extends RecordContainer {

    public static final int TYPE = 12004;
    private GenericRecord header;
    private IntPairAtom pair;
    
    public PairContainer(byte[] source, int start, int len) {
        readHeader(source, start);
        
        // Children are parsed from the bytes after the 8-byte header.
        children = BinaryRecord.parseRecords(source, start + 8, len - 8);
        for (int i = 0; i != children.length; i++) {
            // Only the last GenericRecord and the last IntPairAtom among the children are kept.
            if (children[i] instanceof GenericRecord) {
            	header = (GenericRecord) children[i];
            } else if (children[i] instanceof IntPairAtom) {
            	pair = (IntPairAtom) children[i];
            }
        }
    }

}
