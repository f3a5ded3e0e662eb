package com.lanrobex.office.powerpoint.binary.format.record.impl.diff;

import com.lanrobex.office.powerpoint.format.binary.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/** Diff container entry: a generic header record followed by a DiffContainer. **/
public class DiffContainerEntry extends RecordContainer {

    public static final int TYPE = 12012;
    private GenericRecord header;
    private DiffContainer body;

    public DiffContainerEntry(byte[] source, int start, int len) {
        readHeader(source, start);
        
        final int offset = 8;
        start += offset;
        
        header = new GenericRecord();
        // read returns the bytes the header record used, which moves start to where the
        // DiffContainer begins.
        start += header.read(source, start);
        
        // The DiffContainer takes its own extent from its header; len is not passed on.
        body=new DiffContainer(source, start);
    }
}
