/*
 * Holds a tab stop's int position and its alignment, both final; it keeps Object's equals, so only
 * the same object equals it.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * A tab stop of a paragraph: its position and alignment.
 */
public final class TabStop {

	private final int position;
	private final TabAlignment alignment;

	public TabStop(int position, TabAlignment alignment) {
		this.position = position;
		this.alignment = alignment;
	}

	public final int getPosition() {
		return position;
	}

	public final TabAlignment getAlignment() {
		return alignment;
	}
}
