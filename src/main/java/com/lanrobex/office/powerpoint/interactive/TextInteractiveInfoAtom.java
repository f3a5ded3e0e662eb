/*
 * Parses a record atom carrying two little-endian ints and names its event from the header's
 * instance number.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class TextInteractiveInfoAtom extends RecordAtom {
  public static final int TYPE = 4063;
  private int actionId;
  private String eventName;
  private int hyperlinkId;

  public TextInteractiveInfoAtom(byte[] b, int pos, int len) {
    readHeader(b, pos);
    // Instance 0 gives MouseClick and 1 gives MouseOver; any other instance leaves eventName null.
    if (getInstance() == 0)
      this.eventName = "MouseClick";
    else if (1 == getInstance())
      this.eventName = "MouseOver";
    // actionId and hyperlinkId are at body offsets 0 and 4.
    this.actionId = LittleEndian
        .getInt(b, pos + 0 + 8);
    this.hyperlinkId = LittleEndian
        .getInt(b, pos + 4 + 8);
  }
}
