/*
 * Decodes a fixed-layout type-1025 atom after its 8-byte header, in this order: a four-byte colour
 * block, an int, two shorts, a 64-byte UTF-16LE title and a flags int. The flags int is what
 * isEmbedded and isSound test.
 */
package com.lanrobex.office.powerpoint.format.binary.records.hyperlink;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.records.fields.FlagsBlock;
import com.lanrobex.office.powerpoint.format.binary.util.ByteStrings;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class SlideShowDocInfoAtom extends RecordAtom {
	public static final int TYPE = 1025;
	
	private FlagsBlock linkRef;
	private int linkId;
	private short linkType;
	private short linkSubType;
	private String title;
	private byte[] titleBytes;
	private int flags;
	
	public SlideShowDocInfoAtom(byte[] source, int start, int len) {
		this.readHeader(source, start);
		// pos counts bytes into the body, and every read adds 8 more to step past the header.
		int pos = 0;
		byte[] linkRefData = new byte[4];
		System.arraycopy(source, start+pos+8, linkRefData, 0, linkRefData.length);
		this.linkRef = new FlagsBlock(linkRefData);
		pos += 4;
		this.linkId = LittleEndian.getInt(source, start+pos+8);
		pos += 4;
		this.linkType = LittleEndian.getShort(source, start+pos+8);
		pos += 2;
		this.linkSubType = LittleEndian.getShort(source, start+pos+8);
		pos += 2;
		titleBytes = new byte[64];
		System.arraycopy(source, start+pos+8, titleBytes, 0, titleBytes.length);
		pos += 64;
		// The 64 bytes become 32 chars, and zero bytes are kept as chars rather than ending the
		// string.
		title = (titleBytes != null ? ByteStrings.decode(titleBytes) : null);
		// Flags sit at body offset 76, which is 4+4+2+2+64.
		this.flags = LittleEndian.getInt(source, start+pos+8);
	}
	
	private boolean hasFlag(int bitmap) {
		// True when any bit of the mask is also set in flags: isEmbedded tests 0x10 and isSound
		// tests 0x20.
		return (bitmap & flags) != 0;
	}
	
	public final FlagsBlock getLinkRef() {
		return this.linkRef;
	}
	
	public final boolean isEmbedded() {
		return hasFlag(0x10);
	}
	
	public final boolean isSound() {
		return hasFlag(0x20);
	}
}
