/*
 * Immutable rectangle given by its four edges, with public final fields and matching getters.
 */
package com.lanrobex.office.powerpoint.geom;

/**
 * Integer rectangle given by its left, top, right and bottom edges.
 */
public final class Rect2 {

	public final int left;
	public final int top;
	public final int right;
	public final int bottom;

	public Rect2(int left, int top, int right, int bottom) {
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
	 * No ordering of the edges is enforced, so right less than left gives a negative width: left
	 * 10 and right 4 give -6.
	 */
	public final int getWidth() {
		return right - left;
	}

	/**
	 * Same rule as the width: top 0 and bottom 50 give 50, while a top below the bottom gives a
	 * negative height.
	 */
	public final int getHeight() {
		return bottom - top;
	}

	@Override
	public final String toString() {
		return "Rect2 [" + left + ", " + top + ", " + right + ", " + bottom + "]";
	}
}
