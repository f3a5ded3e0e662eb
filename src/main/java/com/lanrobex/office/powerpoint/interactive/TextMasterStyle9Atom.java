/*
 * Parses an atom whose body is a 16-bit entry count followed by that many entries, each a
 * ShapeExtraProperties record read back to back with an IntPropertyTable, and keeps them as
 * PropertyPairEntry pairs in file order.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class TextMasterStyle9Atom extends RecordAtom {
  public static final int TYPE = 4013;
  private short count;
  private PropertyPairEntry[] entries;

  public TextMasterStyle9Atom() {
  }

  public TextMasterStyle9Atom(byte[] data, int offset,
			int length) {
		readHeader(data, offset);
		int i = offset + 8;
		count = LittleEndian.getShort(data, i);
		i += 2;
		// The bytes left after the count, divided by four, cap it: with 40 bytes left at most 10
		// entries pass. A negative count is refused before the array is sized.
		if (count < 0 || count > (data.length - i) / 4) {
			throw new IllegalArgumentException("Invalid entry count: " + count);
		}
		entries = new PropertyPairEntry[count];
		for (int j = 0; j != count; j++) {
			ShapeExtraProperties shapeExtraProperties = new ShapeExtraProperties();
			i += shapeExtraProperties.readRecord(data, i);
			IntPropertyTable intPropertyTable = new IntPropertyTable();
			i += intPropertyTable.parse(data, i);
			entries[j] = new PropertyPairEntry(shapeExtraProperties,
					intPropertyTable);
		}
  }
}
