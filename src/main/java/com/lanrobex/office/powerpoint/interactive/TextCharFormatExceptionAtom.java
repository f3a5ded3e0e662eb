/*
 * Parses a record atom's body into a PropertyTable exposed by getPropertyTable.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class TextCharFormatExceptionAtom extends RecordAtom {
  public static final int TYPE = 4004;
  private PropertyTable propertyTable;

  public TextCharFormatExceptionAtom(byte[] data, int offset,
			int length) {
		readHeader(data, offset);
		// The table reads from the caller's array at the body start, bounded by the header length.
		propertyTable = new PropertyTable(data, offset + 8, getLength());
  }

  public final PropertyTable getPropertyTable() {
    return this.propertyTable;
  }
}
