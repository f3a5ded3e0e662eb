/*
 * Parses a container of type 14100 whose children are built from the bytes after its 8-byte
 * header, with len minus 8 as their extent. Generic children with instance 0 or 1 become
 * normalStyle or boldStyle, and a RoundTripSlideSyncInfoAtom12 child becomes ruler.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class RoundTripSlideSyncInfo12Container extends RecordContainer {
	public static final int TYPE = 14100;

	public RoundTripSlideSyncInfo12Container(byte[] data, int start, int len) {
		readHeader(data, start);

		childRecords = BinaryRecord.createChildRecords(data, start + 8, len - 8);

		for(int i = 0; i != childRecords.length; ++i) {
			if (childRecords[i] instanceof GenericRecord) {
				GenericRecord g = (GenericRecord) childRecords[i];
				// Other instances are skipped, and when two children match the same slot the later
				// one replaces the earlier.
				switch (g.getInstance()) {
				case 0:
					normalStyle = g;
					break;
				case 1:
					boldStyle = g;
					break;
				}
			}
			else if (childRecords[i] instanceof RoundTripSlideSyncInfoAtom12) {
				ruler = (RoundTripSlideSyncInfoAtom12)childRecords[i];
			}
		}
	}

	private RoundTripSlideSyncInfoAtom12 ruler;
	private GenericRecord normalStyle;
	private GenericRecord boldStyle;
}
