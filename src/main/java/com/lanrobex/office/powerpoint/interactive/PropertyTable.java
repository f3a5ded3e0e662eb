/*
 * Decodes a variable-length record that opens with a 4-byte little-endian flags word; its bits
 * decide which optional fields follow, and those fields sit in a fixed order. The three-argument
 * constructor and parse fill the same fields the same way, and parse also returns the byte count
 * so an enclosing reader can step past the record. The is… accessors test the optional short flags
 * word. The get… accessors return the optional values, which stay 0 or null when their bit was
 * clear.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.fields.FlagsBlock;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class PropertyTable {
   
   
    private FlagsBlock complexData;
    private int flags;
    private short option2;
    private short option3;
    private short option4;
    private short option5;
    private short option6;
    private short option7;
    private short shortFlags;

    public PropertyTable() {
    }

    public PropertyTable(byte[] data, int offset, int length) {
        this.flags = LittleEndian.getInt(data, offset);
        int pos = offset + 4;
        // Any of these bits means the 2-byte short flags word is present. The 0x3c00 mask matches
        // if any of bits 0x400 through 0x2000 is set.
        boolean hasBit1 = this.hasFlag(0x1);
        boolean hasBit2 = this.hasFlag(0x2);
        boolean hasBit4 = this.hasFlag(0x4);
        boolean hasBit16 = this.hasFlag(0x10);
        boolean hasBit32 = this.hasFlag(0x20);
        boolean hasBit128 = this.hasFlag(0x80);
        boolean hasBit512 = this.hasFlag(0x200);
        boolean hasBits3c00 = this.hasFlag(0x3c00);
        if((hasBit1) || (hasBit2) || (hasBit4) || (hasBit16) || (hasBit32) || (hasBit128) || (hasBit512) || (hasBits3c00)) {
            this.shortFlags = LittleEndian.getShort(data, pos);
            pos += 2;
        }

        // The remaining fields are read in this order, not in bit order: 0x10000, 0x200000,
        // 0x400000, 0x800000, 0x20000, 0x40000, 0x80000. Reordering these blocks would shift the
        // offset of every later field, and parse must keep the same order.
        if(!this.hasFlag(0x10000)) {
        } else {
            this.option2 = LittleEndian.getShort(data, pos);
            pos += 2;
        }

        if(!this.hasFlag(0x200000)) {
        } else {
            this.option3 = LittleEndian.getShort(data, pos);
            pos += 2;
        }

        if(!this.hasFlag(0x400000)) {
        } else {
            this.option4 = LittleEndian.getShort(data, pos);
            pos += 2;
        }

        if(!this.hasFlag(0x800000)) {
        } else {
            this.option5 = LittleEndian.getShort(data, pos);
            pos += 2;
        }

        if(!this.hasFlag(0x20000)) {
        } else {
            this.option6 = LittleEndian.getShort(data, pos);
            pos += 2;
        }

        if(!this.hasFlag(0x40000)) {
        } else {
            // FlagsBlock receives a separate 4-byte array that starts at this field, rather than
            // the whole buffer.
            byte[] blockBytes = new byte[4];
            System.arraycopy(data, pos, blockBytes, 0, 4);
            pos += 4;
            this.complexData = new FlagsBlock(blockBytes);
        }

        if(!this.hasFlag(0x80000)) {
        } else {
            // This is the last field, so pos is not advanced.
            this.option7 = LittleEndian.getShort(data, pos);
        }
    }
    
    /**
     * Returns <code>true</code> if the specified bit is set in the short flags word.  That word is
     * only written into the record if one of its corresponding bits is set in the "flags" word.
     */
    private boolean hasShortFlag(int option) {
        return (shortFlags & option) != 0;
    }
    
    /**
     * The returned size counts the flags word plus each present field. For example, flags
     * 0x00050001 (bits 0x1, 0x10000 and 0x40000) gives 4 + 2 + 2 + 4 = 10. When every field is
     * present the size reaches 22.
     */
    public final int parse(byte[] data, int offset) {
        int pos = offset + 4;
        int size = 4;
        this.flags = LittleEndian.getInt(data, offset);
        boolean hasBit1 = this.hasFlag(1);
        boolean hasBit2 = this.hasFlag(2);
        boolean hasBit4 = this.hasFlag(4);
        boolean hasBit16 = this.hasFlag(16);
        boolean hasBit32 = this.hasFlag(32);
        boolean hasBit128 = this.hasFlag(128);
        boolean hasBit512 = this.hasFlag(512);
        boolean hasBits15360 = this.hasFlag(15360);
        if((hasBit1) || (hasBit2) || (hasBit4) || (hasBit16) || (hasBit32) || (hasBit128) || (hasBit512) || (hasBits15360)) {
            this.shortFlags = LittleEndian.getShort(data, pos);
            pos += 2;
            // Assigned rather than added because size is still 4 at this point.
            size = 6;
        }

        if(!this.hasFlag(0x10000)) {
        } else {
            this.option2 = LittleEndian.getShort(data, pos);
            pos += 2;
            size += 2;
        }

        if(!this.hasFlag(0x200000)) {
        } else {
            this.option3 = LittleEndian.getShort(data, pos);
            pos += 2;
            size += 2;
        }

        if(!this.hasFlag(0x400000)) {
        } else {
            this.option4 = LittleEndian.getShort(data, pos);
            pos += 2;
            size += 2;
        }

        if(!this.hasFlag(0x800000)) {
        } else {
            this.option5 = LittleEndian.getShort(data, pos);
            pos += 2;
            size += 2;
        }

        if(!this.hasFlag(0x20000)) {
        } else {
            this.option6 = LittleEndian.getShort(data, pos);
            pos += 2;
            size += 2;
        }

        if(!this.hasFlag(0x40000)) {
        } else {
            byte[] blockBytes = new byte[4];
            System.arraycopy(data, pos, blockBytes, 0, 4);
            pos += 4;
            size += 4;
            this.complexData = new FlagsBlock(blockBytes);
        }

        if(!this.hasFlag(0x80000)) {
        } else {
            this.option7 = LittleEndian.getShort(data, pos);
            // option7 is the last field, so only size grows here.
            size += 2;
        }

        return size;
    }

    /**
     * Reads bits of the short flags word, which stays 0 when the record did not contain it.
     */
    public final boolean isFlag1() {
        return this.hasShortFlag(0x1);
    }

    /**
     * Tests the 4-byte flags word. A multi-bit mask returns true when any one of its bits is set.
     */
    public final boolean hasFlag(int flag) {
        return (flag & this.flags) != 0 ? true : false;
    }

    public final boolean isFlag2() {
        return this.hasShortFlag(0x2);
    }

    public final boolean isFlag4() {
        return this.hasShortFlag(0x4);
    }

    public final boolean isFlag128() {
        return this.hasShortFlag(0x80);
    }

    public final short getOption2() {
        return this.option2;
    }

    public final short getOption3() {
        return this.option3;
    }

    public final short getOption4() {
        return this.option4;
    }

    public final short getOption5() {
        return this.option5;
    }

    public final short getOption6() {
        return this.option6;
    }

    public final FlagsBlock getComplexData() {
        return this.complexData;
    }

    public final short getOption7() {
        return this.option7;
    }
}
