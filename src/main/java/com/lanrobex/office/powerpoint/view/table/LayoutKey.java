/*
 * An immutable pair of text offset and width. It defines no equals or hashCode, so two keys
 * holding the same values are different objects as map keys.
 */
package com.lanrobex.office.powerpoint.view.table;

/**
 * The text offset and width a block was laid out for.
 */
public final class LayoutKey {

	private final int offset;
	private final int width;

	public LayoutKey(int offset, int width) {
		this.offset = offset;
		this.width = width;
	}

	public final int getOffset() {
		return offset;
	}

	public final int getWidth() {
		return width;
	}
}
