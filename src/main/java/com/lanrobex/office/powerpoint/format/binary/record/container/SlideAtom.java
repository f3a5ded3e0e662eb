/*
 * SlideAtom decodes a fixed little-endian body right after the 8-byte header into the layout,
 * eight placeholder bytes, the master and notes ids, and a flags word that three bit tests read.
 */
package com.lanrobex.office.powerpoint.format.binary.record.container;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * The atom of a slide (type 1007): its layout, the ids of its master and notes, and whether it
 * follows its master's objects, scheme and background.
 */
public class SlideAtom extends RecordAtom {
	public static final int TYPE = 1007;

	private int layoutType;
	private byte[] placeholderIds = new byte[8];
	private int masterId;
	private int notesId;
	private int flags;

	public SlideAtom(byte[] data, int start, int length) {
		readHeader(data, start);
		int pos = start + 8;
		layoutType = LittleEndian.getInt(data, pos);
		// Body layout: the layout int at offset 0, placeholder bytes at 4 to 11, the master id at
		// 12, the notes id at 16 and the flags at 20.
		System.arraycopy(data, pos + 4, placeholderIds, 0, 8);
		masterId = LittleEndian.getInt(data, pos + 12);
		notesId = LittleEndian.getInt(data, pos + 16);
		flags = LittleEndian.getUShort(data, pos + 20);
	}

	public final int getLayoutType() {
		return layoutType;
	}

	public final byte[] getPlaceholderIds() {
		return placeholderIds;
	}

	public final int getMasterId() {
		return masterId;
	}

	public final int getNotesId() {
		return notesId;
	}

	/**
	 * Whether the master's shapes show on this slide.
	 */
	public final boolean isVisible() {
		// Each getter tests one bit; flags 0x5, for example, gives true here and for the
		// background, and false for the scheme.
		return (flags & 0x1) != 0;
	}

	public final boolean isFollowMasterScheme() {
		return (flags & 0x2) != 0;
	}

	public final boolean isFollowMasterBackground() {
		return (flags & 0x4) != 0;
	}
}
