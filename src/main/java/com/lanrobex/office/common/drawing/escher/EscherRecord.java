/*
 * Parses an Escher record from a byte array at an offset: fillFields reads the 8-byte header, then
 * either copies the body as data or, for a container, asks the factory for each child and lets the
 * child parse itself, recursing down the tree. The size it returns moves the caller to the next
 * sibling.
 */
package com.lanrobex.office.common.drawing.escher;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

import java.util.ArrayList;

/**
 * A record of the Office drawing format (Escher): an 8-byte header (version and instance, record
 * id, length) and either data or, for a container, child records.
 */
public class EscherRecord {

	/**
	 * The version sits in the low 4 bits and the instance in the high 12 bits.
	 */
	private int options;
	private int recordId;
	private int length;
	private int offset;
	/**
	 * Stays empty for containers, whose bytes live only in their children.
	 */
	private byte[] data = new byte[0];
	private final ArrayList<EscherRecord> children = new ArrayList<EscherRecord>();

	/**
	 * Reads the record at the offset, and its children through the factory.
	 *
	 * @return the number of bytes read, header included.
	 */
	public int fillFields(byte[] source, int offset, EscherRecordFactory factory) {
		this.offset = offset;
		options = LittleEndian.getUShort(source, offset);
		recordId = LittleEndian.getUShort(source, offset + 2);
		length = LittleEndian.getInt(source, offset + 4);
		// end is where the body ends: the start plus 8 header bytes plus length.
		int end = offset + 8 + length;
		// Comparing against the bytes left avoids adding to offset; e.g. a 100-byte source at
		// offset 10 allows lengths 0 to 82.
		if (length < 0 || length > source.length - offset - 8) {
			throw new IllegalArgumentException("Escher record " + Integer.toHexString(recordId)
					+ " at " + offset + " runs past its data");
		}
		if (isContainer()) {
			int pos = offset + 8;
			// Children are read while a whole 8-byte header still fits before end; trailing bytes
			// shorter than a header are skipped.
			while (pos + 8 <= end) {
				EscherRecord child = factory.createRecord(source, pos);
				// Each child's fillFields returns its total size, header included, which moves pos
				// to the next sibling.
				pos += child.fillFields(source, pos, factory);
				children.add(child);
			}
		} else {
			data = new byte[length];
			System.arraycopy(source, offset + 8, data, 0, length);
		}
		// Callers add this to their position to reach the next record.
		return 8 + length;
	}

	public final boolean isContainer() {
		return isContainer(options, recordId);
	}

	/**
	 * Version 0xF marks a container, except for the client text box (0xF00D) and client data
	 * (0xF011): those hold records of the host format (PowerPoint's), kept as data.
	 */
	static boolean isContainer(int options, int recordId) {
		// Example: version 0xF with any other record id is a container, while the same version
		// with id 0xF00D is read as data.
		return (options & 0x0F) == 0x0F && recordId != 0xF00D && recordId != 0xF011;
	}

	public final int getRecordId() {
		return recordId;
	}

	public final int getVersion() {
		return options & 0x0F;
	}

	public final int getInstance() {
		// options is read unsigned, so the shift gives the 12-bit instance without sign bits.
		return options >>> 4;
	}

	public final int getLength() {
		return length;
	}

	/**
	 * @return where the record starts in the data it was read from.
	 */
	public final int getOffset() {
		return offset;
	}

	public final byte[] getData() {
		return data;
	}

	public final ArrayList<EscherRecord> getChildRecords() {
		// The live list is returned, so changes by callers show in this record.
		return children;
	}

	public final EscherRecord getChild(int index) {
		// An index outside the list throws, as ArrayList.get does.
		return children.get(index);
	}

	/**
	 * @return the first child with the record id, or null.
	 */
	public final EscherRecord findChild(int id) {
		// Only direct children are searched; the first match wins.
		for (EscherRecord child : children) {
			if (child.recordId == id) {
				return child;
			}
		}
		return null;
	}
}
