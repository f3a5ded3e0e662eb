/*
 * Holds a sound collection id, read as a little-endian 4-byte int right after the 8-byte record
 * header; the len argument is not used.
 */
package com.lanrobex.office.powerpoint.sound;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Sound collection atom record.
 */
public class SoundCollectionAtom extends RecordAtom {
	public final static int TYPE = 2021;
	private int collectionId;

	public SoundCollectionAtom(byte[] b, int start, int len) {
		this.readHeader(b, start);

		this.collectionId = LittleEndian.getInt(b, start + 8);
	}
	
	public final int getCollectionId() {
		return this.collectionId;
	}
}
