/*
 * Immutable pair of shorts; both are fixed at construction and are only read back through the
 * getters.
 */
package com.lanrobex.office.powerpoint.records.slide;

/**
 * Two shorts of a routing slip: its start and its end.
 */
public final class RoutingSlipSpan {

	private final short start;
	private final short end;

	public RoutingSlipSpan(short start, short end) {
		this.start = start;
		this.end = end;
	}

	public final short getStart() {
		return start;
	}

	public final short getEnd() {
		return end;
	}
}
