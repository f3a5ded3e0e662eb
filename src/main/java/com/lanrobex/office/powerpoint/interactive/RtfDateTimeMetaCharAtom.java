/*
 * Parses a record atom holding a little-endian int id followed by a fixed block of bytes.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class RtfDateTimeMetaCharAtom extends RecordAtom {
	public static final int TYPE = 4117;
	
	private int id;
	private byte[] data;
	
	public RtfDateTimeMetaCharAtom(byte[] bytes, int start, int length) {
		this.readHeader(bytes, start);
		int pos = 0;
		id = LittleEndian.getInt(bytes, start+pos+8);
		pos += 4;
		data = new byte[128];
		// Exactly 128 bytes are copied from body offset 4, whatever the header length says.
		System.arraycopy(bytes, start+pos+8, data, 0, data.length);
	}
}
