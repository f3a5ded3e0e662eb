package com.lanrobex.office.powerpoint.interactive;

/**
 * A range atom and the BinaryDataListAtom that follows it.
 */
public final class TimingEntry {

	private final RangeAtom range;
	private final BinaryDataListAtom data;

	public TimingEntry(RangeAtom range, BinaryDataListAtom data) {
		this.range = range;
		this.data = data;
	}

	public final RangeAtom getRange() {
		return range;
	}

	public final BinaryDataListAtom getData() {
		return data;
	}
}
