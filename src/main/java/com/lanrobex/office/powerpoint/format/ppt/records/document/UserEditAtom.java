package com.lanrobex.office.powerpoint.format.ppt.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class UserEditAtom extends RecordAtom {
	public static final int TYPE = 4085;

	public UserEditAtom(byte[] data, int start, int len) {
		readHeader(data, start);

		int pos = start + 8;
		dataSize = LittleEndian.getInt(data, pos);
		pos += 4;
		version = LittleEndian.getShort(data, pos);
		pos += 2;
		depth = data[pos];
		pos += 1;
		flagsByte = data[pos];
		pos += 1;
		width = LittleEndian.getInt(data, pos);
		pos += 4;
		height = LittleEndian.getInt(data, pos);
		pos += 4;
		dpiX = LittleEndian.getInt(data, pos);
		pos += 4;
		dpiY = LittleEndian.getInt(data, pos);
		pos += 4;
		unitA = LittleEndian.getShort(data, pos);
		pos += 2;
		unitB = LittleEndian.getShort(data, pos);
		pos += 2;

		if (getLength() > 0x1c) {
			extraValue = LittleEndian.getInt(data, pos);
		}
	}

	public final int getWidth() {
		return width;
	}
	
	public final int getHeight() {
		return height;
	}

	private int dataSize;
	private short version;
	private byte depth;
	private byte flagsByte;
	private int width;
	private int height;
	private int dpiX;
	private int dpiY;
	private short unitA;
	private short unitB;
	private int extraValue;
}
