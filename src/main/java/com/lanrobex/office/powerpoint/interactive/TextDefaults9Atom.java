/*
 * Parses a record atom whose body is an IntPropertyTable followed by a ShapeExtraProperties block.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class TextDefaults9Atom extends RecordAtom {
  public static final int TYPE = 4016;
  private IntPropertyTable intProperties;
  private ShapeExtraProperties propertyBlock;

  public TextDefaults9Atom(byte[] data, int offset,
			int length) {
		readHeader(data, offset);
		int i = offset + 8;
		intProperties = new IntPropertyTable();
		// parse returns its byte count, so the second block starts right where the table ended.
		i += intProperties.parse(data, i);
		propertyBlock = new ShapeExtraProperties();
		propertyBlock.readRecord(data, i);
  }
}
