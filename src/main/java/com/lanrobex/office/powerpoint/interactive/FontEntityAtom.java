package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

import java.io.UnsupportedEncodingException;

public class FontEntityAtom extends RecordAtom {

	public static final int TYPE = 4023;
	private byte[] nameBytes;
	private byte flagsC;
	private byte flagsD;
	private byte flagsE;
	private byte flagsF;
	private String url;

	public FontEntityAtom(byte[] source, int start, int length) {
		this.readHeader(source, start);
		System.arraycopy(source, start + 0 + 8, this.nameBytes = new byte[64], 0, 64);
		this.flagsC = source[start + 64 + 8];
		this.flagsD = source[start + 65 + 8];
		this.flagsE = source[start + 66 + 8];
		this.flagsF = source[start + 67 + 8];
		this.url = this.decodeName();
	}

	// the name is UTF-16LE text ended by a NUL character within the 64-byte field
	private String decodeName() {
		for (int i = 0; i < 64; i += 2) {
			if (this.nameBytes[i] == 0 && this.nameBytes[i + 1] == 0) {
				try {
					return new String(this.nameBytes, 0, i, "UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			}
		}
		return null;
	}

	public final short getLinkKind() {
		return this.getInstance();
	}

	public final byte getHeaderFlags() {
		return this.flagsC;
	}

	public final boolean isNewWindow() {
		return (this.flagsD & 0x1) != 0x0;
	}

	public final boolean isJump() {
		return (this.flagsE & 0x4) != 0x0;
	}

	public final short getActionType() {
		return (short) (this.flagsF & 0x3);
	}

	public final short getActionFlags() {
		return (short) (this.flagsF & 0xF0);
	}

	public final String getUrl() {
		return this.url;
	}
}
