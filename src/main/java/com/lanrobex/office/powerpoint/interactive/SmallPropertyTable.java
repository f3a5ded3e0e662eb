/*
 * Decodes a flags word followed by up to three optional fields, in this order: a short for bit
 * 0x01000000, a short for bit 0x02000000 and an int for bit 0x04000000.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class SmallPropertyTable {
  private int flags;
  private int intValue;
  private short shortValue1;
  private short shortValue2;

  public SmallPropertyTable() {
  }

  public SmallPropertyTable(byte[] data, int offset, int length) {
    this.flags = LittleEndian.getInt(data, offset);
    int i = offset + 4;
    if (hasFlag(16777216)) {
      this.shortValue1 = LittleEndian.getShort(data, i);
      i += 2;
    }
    if (hasFlag(33554432)) {
      this.shortValue2 = LittleEndian.getShort(data, i);
      i += 2;
    }
    if (hasFlag(67108864))
      this.intValue = LittleEndian.getInt(data, i);
  }

  private boolean hasFlag(int i) {
    return (i & this.flags) != 0;
  }

  /**
   * Here i is the byte count and j the read offset. With all three bits set the result is 4 + 2 +
   * 2 + 4 = 12; with none set it is 4.
   */
  public final int parse(byte[] data, int offset) {
	int i = 4;
    this.flags = LittleEndian.getInt(data, offset);
    int j = offset + 4;
    if (hasFlag(16777216)) {
      this.shortValue1 = LittleEndian.getShort(data, j);
      j += 2;
      // Assigned rather than added, since i is still 4 at this point.
      i = 6;
    }
    if (hasFlag(33554432)) {
      this.shortValue2 = LittleEndian.getShort(data, j);
      j += 2;
      i += 2;
    }
    if (hasFlag(67108864)) {
      this.intValue = LittleEndian.getInt(data, j);
      i += 4;
    }
    return i;
  }
}
