/*
 * Parses a record atom holding a short entry count followed by that many SmallPropertyTable
 * entries, each wrapped in a ShortPropertyEntry.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class TextMasterStyle10Atom extends RecordAtom {
  public static final int TYPE = 4018;
  private short count;
  private ShortPropertyEntry[] entries;

  public TextMasterStyle10Atom(byte[] data, int offset,
			int length) {
		readHeader(data, offset);
		int i = offset + 8;
		count = LittleEndian.getShort(data, i);
		i += 2;
		// Rejects a negative count or one above the array's remaining bytes divided by 4. With 40
		// bytes left after the count, at most 10 entries pass.
		if (count < 0 || count > (data.length - i) / 4) {
			throw new IllegalArgumentException("Invalid entry count: " + count);
		}
		entries = new ShortPropertyEntry[count];
		for (int j = 0; j != count; j++) {
			SmallPropertyTable smallPropertyTable = new SmallPropertyTable();
			// Each table starts where the previous one ended, using the byte count that parse
			// returns.
			i += smallPropertyTable.parse(data, i);
			entries[j] = new ShortPropertyEntry(smallPropertyTable);
		}
  }
}
