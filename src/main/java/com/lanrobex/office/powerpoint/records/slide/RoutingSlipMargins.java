/*
 * Reads one 10-byte entry made of five little-endian shorts. The first three are stored as
 * margins, and the last two are wrapped in a RoutingSlipSpan.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class RoutingSlipMargins {
	public RoutingSlipMargins() {

	}

	public RoutingSlipMargins(short leftMargin, short rightMargin,
			short topMargin, RoutingSlipSpan slip) {
		this.leftMargin = leftMargin;
		this.rightMargin = rightMargin;
		this.topMargin = topMargin;
		this.slip = slip;
	}

	/**
	 * Always consumes and returns 10, which RoutingSlipEntries depends on when it steps through
	 * its array.
	 */
	public final int read(byte[] data, int pos) {
		leftMargin = LittleEndian.getShort(data, pos);
		pos += 2;
		rightMargin = LittleEndian.getShort(data, pos);
		pos += 2;
		topMargin = LittleEndian.getShort(data, pos);
		pos += 2;

		short field1 = LittleEndian.getShort(data, pos);
		pos += 2;
		short field2 = LittleEndian.getShort(data, pos);
		pos += 2;

		slip = new RoutingSlipSpan(field1, field2);

		return 10;
	}

	private short leftMargin;
	private short rightMargin;
	private short topMargin;
	private RoutingSlipSpan slip;
}
