/*
 * Reads the fixed 16-byte body of a type-1017 atom after its header into two ints, three single
 * bytes, a short and a three-byte reserved array.
 */
package com.lanrobex.office.powerpoint.format.binary.records.hyperlink;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class SlideShowSlideInfoAtom extends RecordAtom {
	public static final int TYPE = 1017;
	
	private int mediaId;
	private int mediaType;
	private byte mediaFlags;
	private byte mediaState;
	private short mediaIndex;
	private byte mediaReserved;
	private byte[] reserved;
	
	public SlideShowSlideInfoAtom(byte[] bytes, int start, int length) {
		this.readHeader(bytes, start);
		// Body offsets are 0 and 4 for the ints, 8 and 9 for the next two bytes, 10 for the short,
		// 12 for the last single byte and 13 to 15 for the reserved copy.
		int pos = 0;
		this.mediaId = LittleEndian.getInt(bytes, start+pos+8);
		pos += 4;
		this.mediaType = LittleEndian.getInt(bytes, start+pos+8);
		pos += 4;
		this.mediaFlags = bytes[start+pos+8];
		pos += 1;
		this.mediaState = bytes[start+pos+8];
		pos += 1;
		this.mediaIndex = LittleEndian.getShort(bytes, start+pos+8);
		pos += 2;
		this.mediaReserved = bytes[start+pos+8];
		pos += 1;
		this.reserved = new byte[3];
		System.arraycopy(bytes, start+pos+8, this.reserved, 0, this.reserved.length);
	}
}
