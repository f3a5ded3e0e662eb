/*
 * Parses one stored sound by splitting its body into child records. Each generic child is filed by
 * its instance number as the name, extension, id or built-in id atom, and a SoundDataBlob child
 * becomes the sound data. Getters return null for any part the record lacks.
 */
package com.lanrobex.office.powerpoint.sound;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.records.slide.SoundDataBlob;

/**
 * A sound stored in a file.
 */
public class SoundRecord extends RecordContainer {
	public final static int TYPE = 2022;
	private GenericRecord nameAtom;
	private GenericRecord extensionAtom;
	private GenericRecord idAtom;
	private GenericRecord builtinIdAtom;
	private SoundDataBlob soundData;

	public SoundRecord(byte[] b, int start, int len) {
		this.readHeader(b, start);
		this.childRecords = BinaryRecord.createChildRecords(b, start + 8, len - 8);
		// Children of any other type are ignored; if two children share an instance number or two
		// blobs appear, the later one wins.
		for (int i = 0; i < this.childRecords.length; ++i) {
			if (this.childRecords[i] instanceof GenericRecord) {
				GenericRecord gr = (GenericRecord) this.childRecords[i];
				switch (gr.getInstance()) {
				case 0:
					this.nameAtom = gr;
					break;
				case 1:
					this.extensionAtom = gr;
					break;
				case 2:
					this.idAtom = gr;
					break;
				case 3:
					this.builtinIdAtom = gr;
					break;
				// Instance numbers above 3 leave every field unchanged.
				default:
					// silently skip.
					break;
				}
			} else if (this.childRecords[i] instanceof SoundDataBlob) {
				this.soundData = (SoundDataBlob) this.childRecords[i];
			}
		}
	}

	public final GenericRecord getNameAtom() {
		return this.nameAtom;
	}

	public final GenericRecord getExtensionAtom() {
		return this.extensionAtom;
	}

	public final GenericRecord getIdAtom() {
		return this.idAtom;
	}

	public final SoundDataBlob getSoundData() {
		return this.soundData;
	}
}
