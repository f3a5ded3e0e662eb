/*
 * Parses a sound collection container by splitting its body into child records. The first child
 * must be the collection atom. Every later SoundRecord child is gathered, in file order, into an
 * array that the getters expose along with the atom.
 */
package com.lanrobex.office.powerpoint.sound;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

import java.util.ArrayList;

/**
 * Represents the collection of sounds in this document.
 */
public class SoundCollection extends RecordContainer {
	public final static int TYPE = 2020;
	private SoundCollectionAtom collectionAtom;
	private SoundRecord[] sounds;

	public SoundCollection(byte[] b, int start, int len) {
		this.readHeader(b, start);
		this.childRecords = BinaryRecord.createChildRecords(b, start + 8, len - 8);
		// A different first child stops parsing with an exception naming its record type.
		if (!(this.childRecords[0] instanceof SoundCollectionAtom)) {
			throw new IllegalStateException(
					"First child record wasn't a SoundCollectionAtom, was of type "
							+ this.childRecords[0].getRecordType());
		}
		this.collectionAtom = (SoundCollectionAtom) this.childRecords[0];

		ArrayList<SoundRecord> soundsV = new ArrayList<SoundRecord>();
		// Starting at index 1 skips the atom already taken; children of other types are ignored.
		for (int i = 1; i < this.childRecords.length; ++i) {
			if (this.childRecords[i] instanceof SoundRecord) {
				soundsV.add((SoundRecord) this.childRecords[i]);
			}
		}
		// Yields an empty array, never null, when there are no sound children.
		this.sounds = soundsV.toArray(new SoundRecord[soundsV.size()]);
	}

	public final SoundCollectionAtom getCollectionAtom() {
		return this.collectionAtom;
	}

	public final SoundRecord[] getSounds() {
		return this.sounds;
	}
}
