/*
 * Each check either returns normally or throws at once. checkNotNull hands its argument back, so
 * it can be used inline in an assignment.
 */
package com.shared.util.check;

/**
 * Precondition checks: each throws when its condition fails.
 */
public final class Checks {

	private Checks() {
	}

	public static void checkArgument(boolean condition) {
		if (!condition) {
			throw new IllegalArgumentException();
		}
	}

	public static void checkArgument(boolean condition, String message) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void checkState(boolean condition) {
		if (!condition) {
			throw new IllegalStateException();
		}
	}

	public static <T> T checkNotNull(T value) {
		if (value == null) {
			throw new NullPointerException();
		}
		return value;
	}

	/**
	 * Checks 0 &lt;= index &lt; size.
	 */
	public static void checkIndex(int index, int size) {
		// Delegates with the name "index", so a failure reads, for example, "index 5 not in [0,
		// 5)".
		checkIndex(index, size, "index");
	}

	public static void checkIndex(int index, int size, String name) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException(name + " " + index + " not in [0, " + size + ")");
		}
	}

	/**
	 * Checks 0 &lt;= start &lt;= end &lt;= size.
	 */
	public static void checkRange(int start, int end, int size) {
		// start equal to end and end equal to size are both allowed, so an empty range at the end,
		// such as [3, 3) of size 3, passes.
		if (start < 0 || end < start || end > size) {
			throw new IndexOutOfBoundsException("range [" + start + ", " + end + ") not in [0, " + size + "]");
		}
	}
}
