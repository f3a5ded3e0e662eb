/*
 * Immutable pair of two shorts, set at construction and read back through getters.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * Two shorts of a shape's extra properties.
 */
public final class ExtraValuePair {

	private final short first;
	private final short second;

	public ExtraValuePair(short first, short second) {
		this.first = first;
		this.second = second;
	}

	public final short getFirst() {
		return first;
	}

	public final short getSecond() {
		return second;
	}
}
