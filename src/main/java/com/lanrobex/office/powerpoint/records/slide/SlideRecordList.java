/*
 * Parses a variable-length list from a byte array starting at a given offset. The list is a
 * little-endian count, that many RoutingSlipInfo entries, two shorts, two ints, then as many
 * RoutingSlipRun entries as the last int says. Every entry reports how many bytes it consumed, and
 * parse adds that to both its read position and its running total.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class SlideRecordList {
	private short versionMajor, versionMinor;
	private int count, editTime, extraCount;
	private RoutingSlipInfo[] entries;
	private RoutingSlipRun[] extras;

	/**
	 * Reads a record list from a byte array.
	 * 
	 * @param source
	 *            An array of bytes.
	 * @param offset
	 *            The offset at which the record list starts.
	 * @return The size of the record list in bytes.
	 */
	public final int parse(byte[] source, int offset) {
		int size = 0;
		int position;

		// The number of records is an integer. Read it and create an array of
		// appropriate size for the records.
		this.count = LittleEndian.getInt(source, offset);
		// A negative count makes this allocation throw NegativeArraySizeException; a count of zero
		// skips the loop.
		this.entries = new RoutingSlipInfo[this.count];

		// Seek forward by 4 bytes.
		size += 4;
		position = offset + 4;

		// For all records in the list...
		for (int i = 0; i != this.count; ++i) {
			// Read the next record from the offset.
			this.entries[i] = new RoutingSlipInfo();
			// Entries vary in length, so the next entry starts wherever this one's reported length
			// ends.
			final int read = this.entries[i].read(source, position);

			// Seek forward by the read amount.
			position += read;
			size += read;
		}

		// Read the fixed fields that follow the records.
		this.versionMajor = LittleEndian.getShort(source, position);
		position += 2;
		size += 2;
		this.versionMinor = LittleEndian.getShort(source, position);
		position += 2;
		size += 2;
		this.editTime = LittleEndian.getInt(source, position);
		position += 4;
		size += 4;
		this.extraCount = LittleEndian.getInt(source, position);
		position += 4;
		size += 4;

		// Create an array for the extra information.
		this.extras = new RoutingSlipRun[this.extraCount];

		// The bound is extraCount, the int read just above, so the extras can only be read after
		// the fixed fields.
		for (int i = 0; i != this.extraCount; ++i) {
			// Read the next record from the offset.
			this.extras[i] = new RoutingSlipRun();
			final int read = this.extras[i].read(source, position);

			// Seek forward by the read amount.
			position += read;
			size += read;
		}

		// size always equals position minus offset, so callers can add it to offset to reach the
		// next structure.
		return size;
	}
}
