/*
 * Parses a container record. The body after its header is split into child records, which are then
 * scanned once to keep typed references to two kinds of child.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.sound.SoundRecord;

/**
 * Container that picks out an AnimationInfoAtom and a SoundRecord child. For repeated kinds the last
 * one wins, and other children stay only in childRecords.
 */
public class AnimationInfoContainer extends RecordContainer {

	public static final int TYPE = 4116;

	private AnimationInfoAtom animationInfoAtom;
	private SoundRecord sound;

	public AnimationInfoContainer(byte[] input, int offset, int length) {
		readHeader(input, offset);
		// The children follow the 8-byte header.
		childRecords = BinaryRecord.createChildRecords(input, offset + 8, length - 8);
		// One pass over all children. If a kind never appears, its field stays null. For example,
		// children [SoundRecord, X] leave animationInfoAtom null and ignore X.
		for (int i = 0; i != childRecords.length; ++i) {
			if (childRecords[i] instanceof AnimationInfoAtom) {
				animationInfoAtom = (AnimationInfoAtom)childRecords[i];
			} else if (childRecords[i] instanceof SoundRecord) {
				sound = (SoundRecord)childRecords[i];
			}
		}
	}

}
