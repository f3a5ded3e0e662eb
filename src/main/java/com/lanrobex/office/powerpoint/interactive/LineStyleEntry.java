/*
 * Immutable pair of an int position and a short type, as MasterTextPropAtom reads them from
 * six-byte entries.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * An entry of a short-pair list: a position (an int) and a type (a short).
 */
public final class LineStyleEntry {

	private final int position;
	private final short type;

	public LineStyleEntry(int position, short type) {
		this.position = position;
		this.type = type;
	}

	public final int getPosition() {
		return position;
	}

	public final short getType() {
		return type;
	}
}
