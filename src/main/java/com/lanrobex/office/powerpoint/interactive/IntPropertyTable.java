/*
 * Reads a 4-byte little-endian flags word and then, only when bit 0x00100000 is set, a 4-byte int.
 * parse also reports how many bytes it consumed.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class IntPropertyTable {
    private int flags;
    private int intValue;
    
    public IntPropertyTable() {
    }
    
    public IntPropertyTable(byte bytes[], int start, int length) {
        flags = LittleEndian.getInt(bytes, start);
        int pos = start + 4;
        
        if (hasIntValue()) {
            intValue = LittleEndian.getInt(bytes, pos);
        }
    }
    
    private boolean hasIntValue() {
        return (flags & 0x00100000) != 0;
    }
    
    /**
     * Returns the byte count so a caller can advance past this table: 8 when flag 0x00100000 is
     * set, otherwise 4.
     */
    public final int parse(byte bytes[], int start) {
        flags = LittleEndian.getInt(bytes, start);
        int pos = start + 4;
        byte size = 4;
        
        if (hasIntValue()) {
            intValue = LittleEndian.getInt(bytes, pos);
            size += 4;
        }
        
        return size;
    }
}
