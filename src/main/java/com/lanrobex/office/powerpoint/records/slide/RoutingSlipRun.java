/*
 * Reads a length-prefixed byte run whose 16-bit header picks either one byte or two bytes per
 * unit. read returns 2 plus the payload size so the caller can advance pos.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class RoutingSlipRun {
	public RoutingSlipRun() {

	}

	public RoutingSlipRun(short header, byte[] bytes) {
		this.header = header;
		this.bytes = bytes;
	}
	
	public final int read(byte[] data, int pos) {
		header = LittleEndian.getShort(data, pos);
		pos += 2;
		// the top bit selects one byte per unit, otherwise two; the low 15 bits are the length
		int type = header >> 15;
		int length = header - (type << 15);
		if (type != 0) {
			bytes = new byte[length];
		} else {
			bytes = new byte[length * 2];
		}
		System.arraycopy(data, pos, bytes, 0, bytes.length);

		return 2 + bytes.length;
	}

	private short header;
	private byte[] bytes;
}
