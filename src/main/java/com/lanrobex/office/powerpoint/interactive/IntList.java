/*
 * Holds a count and an int array as given. The count is not checked against the array, and
 * getValues returns that same array.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * A counted list of ints.
 */
public final class IntList {

	private final int count;
	private final int[] values;

	public IntList(int count, int[] values) {
		this.count = count;
		this.values = values;
	}

	public final int getCount() {
		return count;
	}

	public final int[] getValues() {
		return values;
	}
}
