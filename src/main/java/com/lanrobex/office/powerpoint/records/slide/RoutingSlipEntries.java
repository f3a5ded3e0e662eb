/*
 * Parses a routing-slip container: a 32-bit entry count, a SlideRecordList, and then that many
 * fixed 10-byte RoutingSlipMargins entries. Each part advances a shared pos, so the order of these
 * reads must match the byte layout.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class RoutingSlipEntries extends RecordContainer {
	public static final int TYPE = 14003;

	public RoutingSlipEntries() {

	}

	public RoutingSlipEntries(byte[] data, int start, int len) {
		readHeader(data, start);

		int pos = start + 8;
		count = LittleEndian.getInt(data, pos);
		pos += 4;

		header = new SlideRecordList();
		// parse returns the bytes it consumed, which moves pos past the list to the first entry.
		pos += header.parse(data, pos);

		entries = new RoutingSlipMargins[count];
		for (int i = 0; i != count; ++i) {
			entries[i] = new RoutingSlipMargins();
			entries[i].read(data, pos);
			// Steps by a fixed 10, the same size that RoutingSlipMargins.read reports.
			pos += 10;
		}
	}

	private int count;
	private SlideRecordList header;
	private RoutingSlipMargins[] entries;
}
