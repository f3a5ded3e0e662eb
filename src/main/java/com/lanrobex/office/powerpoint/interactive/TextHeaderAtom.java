/*
 * Parses a record atom whose body is one little-endian int, exposed by getValue.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class TextHeaderAtom extends RecordAtom {
  public static final int TYPE = 3999;
  private int value;

  public TextHeaderAtom(byte[] b, int pos, int len) {
    readHeader(b, pos);
    // The int is read at pos + 8, the first byte after the header; len is ignored.
    value = LittleEndian.getInt(b, pos + 8);
  }

  public final int getValue() {
    return this.value;
  }
}
