/*
 * Parses a record atom whose body is a single SmallPropertyTable, read from just past the header
 * and kept privately.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class TextDefaults10Atom extends RecordAtom {
  public static final int TYPE = 4020;
  private SmallPropertyTable extraProperties;

  public TextDefaults10Atom(byte[] data, int offset,
			int length) {
		readHeader(data, offset);
		extraProperties = new SmallPropertyTable();
		extraProperties.parse(data, offset + 8);
  }
}
