/*
 * Decodes a fixed 16-byte body: two little-endian ints, five single bytes and three reserved
 * bytes. They are read in order, with pos tracking the body offset and 8 added to skip the header.
 */
package com.lanrobex.office.powerpoint.format.binary.records.hyperlink;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class InteractiveInfoAtom extends RecordAtom {
	public static final int TYPE = 4083;
	
	private int hyperlinkId;
	private int soundId;
	private byte action;
	private byte oleVerb;
	private byte jump;
	private byte flags;
	private byte hyperlinkType;
	private byte[] reserved;
	
	public InteractiveInfoAtom(byte[] bytes, int start, int length) {
		this.readHeader(bytes, start);
		int pos = 0;
		this.hyperlinkId = LittleEndian.getInt(bytes, start+pos+8);
		pos += 4;
		this.soundId = LittleEndian.getInt(bytes, start+pos+8);
		pos += 4;
		this.action = bytes[start+pos+8];
		pos += 1;
		this.oleVerb = bytes[start+pos+8];
		pos += 1;
		this.jump = bytes[start+pos+8];
		pos += 1;
		this.flags = bytes[start+pos+8];
		pos += 1;
		this.hyperlinkType = bytes[start+pos+8];
		pos += 1;
		this.reserved = new byte[3];
		// Reserved covers body offsets 13 to 15, so bytes must hold start+24 bytes; length is not
		// checked.
		System.arraycopy(bytes, start+pos+8, this.reserved, 0, this.reserved.length);
	}
}
