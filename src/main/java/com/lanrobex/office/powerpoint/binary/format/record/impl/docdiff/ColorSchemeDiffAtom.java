/*
 * Parses a record whose body, after the standard header, holds a little-endian flags short and two
 * 16-byte color schemes, read in order at fixed offsets.
 */
package com.lanrobex.office.powerpoint.binary.format.record.impl.docdiff;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.binary.format.record.types.ColorScheme;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/** Color scheme diff atom: a 2-byte flags field followed by two color schemes of 16 bytes each. **/
public class ColorSchemeDiffAtom extends RecordAtom {

    public static final int TYPE = 6015;
    private short flags;//the first 2 byte.
    private ColorScheme colorScheme1;
    private ColorScheme colorScheme2;
    
    public ColorSchemeDiffAtom(byte[] source, int start, int len) {
        readHeader(source, start);
        
        // Record headers take 8 bytes, so the body starts at start + 8; for example, start 100
        // puts the flags at 108, the first scheme at 110 and the second at 126.
        final int offset = 8;
        start += offset;
        
        this.flags=LittleEndian.getShort(source, start);
        start += 2;
        
        byte data[] = new byte[16];
        System.arraycopy(source, start, data, 0, data.length);
        start += data.length;
        
        colorScheme1 = new ColorScheme(data);
        
        // A fresh array is allocated rather than refilling the first one, so the bytes handed to
        // the first scheme are not overwritten.
        data = new byte[16];
        System.arraycopy(source, start, data, 0, data.length);
        
        colorScheme2 = new ColorScheme(data);
        
    }

}
