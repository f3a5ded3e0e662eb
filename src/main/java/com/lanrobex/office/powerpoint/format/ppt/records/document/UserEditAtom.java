/*
 * Reads the fixed fields of a type-4085 atom in order after its 8-byte header and keeps one
 * optional trailing int. Only the two offsets have getters.
 */
package com.lanrobex.office.powerpoint.format.ppt.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class UserEditAtom extends RecordAtom {
	public static final int TYPE = 4085;

	public UserEditAtom(byte[] data, int start, int len) {
		readHeader(data, start);

		// The fixed fields take 4+2+1+1+4+4+4+4+2+2 = 28 bytes, which is 0x1c.
		int pos = start + 8;
		lastSlideIdRef = LittleEndian.getInt(data, pos);
		pos += 4;
		version = LittleEndian.getShort(data, pos);
		pos += 2;
		minorVersion = data[pos];
		pos += 1;
		majorVersion = data[pos];
		pos += 1;
		offsetLastEdit = LittleEndian.getInt(data, pos);
		pos += 4;
		offsetPersistDirectory = LittleEndian.getInt(data, pos);
		pos += 4;
		docPersistIdRef = LittleEndian.getInt(data, pos);
		pos += 4;
		persistIdSeed = LittleEndian.getInt(data, pos);
		pos += 4;
		lastView = LittleEndian.getShort(data, pos);
		pos += 2;
		unused = LittleEndian.getShort(data, pos);
		pos += 2;

		// A body longer than 28 bytes holds one more int. With exactly 28 bytes it is not read and
		// stays 0.
		if (getLength() > 0x1c) {
			encryptSessionPersistIdRef = LittleEndian.getInt(data, pos);
		}
	}

	public final int getOffsetLastEdit() {
		return offsetLastEdit;
	}
	
	public final int getOffsetPersistDirectory() {
		return offsetPersistDirectory;
	}

	private int lastSlideIdRef;
	private short version;
	private byte minorVersion;
	private byte majorVersion;
	private int offsetLastEdit;
	private int offsetPersistDirectory;
	private int docPersistIdRef;
	private int persistIdSeed;
	private short lastView;
	private short unused;
	private int encryptSessionPersistIdRef;
}
