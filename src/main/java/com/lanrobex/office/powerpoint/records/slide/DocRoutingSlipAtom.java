/*
 * Parses a routing-slip atom: six 32-bit integers, a header string, count2 further strings, two
 * more strings, and a raw tail that runs to the end of the record. Each string is a 16-bit flag, a
 * 16-bit size, and size plus 1 bytes, stored in a RoutingSlipString.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class DocRoutingSlipAtom extends RecordAtom {
	public static final int TYPE = 1030;

	public DocRoutingSlipAtom(byte[] data, int start, int len) {
		readHeader(data, start);

		// Until the header string is read, pos is relative to the body, and each read adds 8 to
		// skip the record header.
		int pos = start + 0;
		version = LittleEndian.getInt(data, pos + 8);
		pos += 4;
		count1 = LittleEndian.getInt(data, pos + 8);
		pos += 4;
		count2 = LittleEndian.getInt(data, pos + 8);
		pos += 4;
		count3 = LittleEndian.getInt(data, pos + 8);
		pos += 4;
		count4 = LittleEndian.getInt(data, pos + 8);
		pos += 4;
		count5 = LittleEndian.getInt(data, pos + 8);
		pos += 4;

		headerSlip = new RoutingSlipString();
		headerSlip.setFlag(LittleEndian.getShort(data, pos + 8));
		pos += 2;
		short headerSize = LittleEndian.getShort(data, pos + 8);
		pos += 2;
		headerSlip.setLength(headerSize);
		// A size of 4 copies 5 bytes, so this string takes 9 bytes in all, counting its flag and
		// size.
		byte[] headerSlipBytes = new byte[headerSize + 1];
		System.arraycopy(data, pos + 8, headerSlipBytes, 0,
				headerSlipBytes.length);
		pos += headerSize + 1;
		headerSlip.setStringBytes(headerSlipBytes);

		slipArray = new RoutingSlipString[count2];
		// Adds the 8-byte header offset once, so every read from here on uses pos as an absolute
		// index.
		pos += 8;
		for (int i = 0; i != count2; ++i) {
			slipArray[i] = new RoutingSlipString();
			slipArray[i].setFlag(LittleEndian.getShort(data, pos));
			pos += 2;
			short slipSize = LittleEndian.getShort(data, pos);
			pos += 2;
			slipArray[i].setLength(slipSize);
			byte[] slipBytes = new byte[slipSize + 1];
			System.arraycopy(data, pos, slipBytes, 0, slipBytes.length);
			pos += slipBytes.length;
			slipArray[i].setStringBytes(slipBytes);
		}
		
		slipA = new RoutingSlipString();
		slipA.setFlag(LittleEndian.getShort(data, pos));
		pos += 2;
		short slipASize = LittleEndian.getShort(data, pos);
		pos += 2;
		slipA.setLength(slipASize);
		byte[] slipABytes = new byte[slipASize + 1];
		System.arraycopy(data, pos, slipABytes, 0, slipABytes.length);
		pos += slipABytes.length;
		slipA.setStringBytes(slipABytes);
		
		slipB = new RoutingSlipString();
		slipB.setFlag(LittleEndian.getShort(data, pos));
		pos += 2;
		short slipBSize = LittleEndian.getShort(data, pos);
		pos += 2;
		slipB.setLength(slipBSize);
		byte[] slipBBytes = new byte[slipBSize + 1];
		System.arraycopy(data, pos, slipBBytes, 0, slipBBytes.length);
		pos += slipBBytes.length;
		slipB.setStringBytes(slipBBytes);
		
		// The tail is everything from pos to the end of the record, found as start plus the header
		// length plus the body length from getLength.
		tail = new byte[start + getLength() + 8 - pos];
		System.arraycopy(data, pos, tail, 0, tail.length);
	}

	private int version;
	private int count1;
	private int count2;
	private int count3;
	private int count4;
	private int count5;
	private RoutingSlipString headerSlip;
	private RoutingSlipString[] slipArray;
	private RoutingSlipString slipA;
	private RoutingSlipString slipB;
	private byte[] tail;
}
