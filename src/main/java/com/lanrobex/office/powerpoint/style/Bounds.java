/*
 * Holds four immutable integer insets and compares them field by field.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * A rectangle relative to another: its left, top, right and bottom insets in thousandths of a
 * percent (a picture's crop or stretch rectangle).
 */
public final class Bounds {

	private final int left;
	private final int top;
	private final int right;
	private final int bottom;

	public Bounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public final int getLeft() {
		return left;
	}

	public final int getTop() {
		return top;
	}

	public final int getRight() {
		return right;
	}

	public final int getBottom() {
		return bottom;
	}

	/**
	 * Whether the two are the same rectangle; a missing rectangle only matches a missing one.
	 */
	public final boolean matches(Bounds other) {
		// A null argument always gives false, even when this object is itself the default.
		if (other == null) {
			return false;
		}
		// All four insets must be equal; for example, (0, 0, 0, 0) and (0, 0, 0, 1) do not match.
		return left == other.left && top == other.top && right == other.right && bottom == other.bottom;
	}
}
