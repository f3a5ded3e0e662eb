/*
 * Keeps a record of any unregistered type as its header plus its own copy of the data bytes.
 * createRecord builds one with the no-argument constructor and then calls read.
 */
package com.lanrobex.office.powerpoint.format.binary.records.base;

import com.lanrobex.office.powerpoint.format.binary.util.ByteStrings;

/**
 * A record of a type without a class of its own: its header and its data as they are. Text records
 * (such as the CString atoms) read their data as UTF-16LE text.
 */
public class GenericRecord extends BinaryRecord {

	/**
	 * Starts empty, so getData and getText on a record that was never read see no bytes.
	 */
	private byte[] data = new byte[0];

	public GenericRecord() {
	}

	/**
	 * Reads the record at the offset.
	 *
	 * @return the number of bytes read, header included.
	 */
	public final int read(byte[] source, int offset) {
		readHeader(source, offset);
		data = new byte[getLength()];
		System.arraycopy(source, offset + 8, data, 0, data.length);
		// Example: a header length of 12 returns 20. getData returns the stored array itself.
		return 8 + data.length;
	}

	public final byte[] getData() {
		return data;
	}

	public final String getText() {
		return ByteStrings.decode(data);
	}
}
