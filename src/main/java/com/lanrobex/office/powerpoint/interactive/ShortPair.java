/*
 * Immutable holder of two shorts, position and alignment. MasterTextPropAtom keeps an array of
 * these when it is built from a count.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * Two shorts: a tab stop (position, alignment), or a bullet entry.
 */
public final class ShortPair {

	private final short position;
	private final short alignment;

	public ShortPair(short position, short alignment) {
		this.position = position;
		this.alignment = alignment;
	}

	public final short getPosition() {
		return position;
	}

	public final short getAlignment() {
		return alignment;
	}
}
