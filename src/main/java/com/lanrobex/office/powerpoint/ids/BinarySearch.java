package com.lanrobex.office.powerpoint.ids;

public final class BinarySearch {
	// Position of key among the first length values, or where it would be inserted.
	public static int lowerBound(int[] values, int key, int length) {
		if (length == 0) {
			return 0;
		}
		int left = 0;
		int j = length - 1;
		int i = left + j >> 1;
		while (left < j) {
			if (values[i] >= key) {
				j = i;
			} else {
				left = i + 1;
			}
			i = left + j >> 1;
		}
		// If the loop ends on a value still below key, the insert point is after it; with length 1
		// this compares the only value.
		return (values[i] < key) ? (i + 1) : i;
	}
}
