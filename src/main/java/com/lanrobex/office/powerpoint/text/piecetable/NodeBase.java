/*
 * Keeps an ordered list of sized children with a parallel array of running end offsets, so a
 * character offset can be mapped to the child holding it by binary search. Slot 0 is a sentinel
 * with offset 0, so offsets[i] is where child i ends and offsets[i - 1] is where it starts, and
 * the last used offset is the total length. Subclasses choose the element type and the step by
 * which both arrays grow once they are full.
 */
package com.lanrobex.office.powerpoint.text.piecetable;

import com.lanrobex.office.powerpoint.ids.BinarySearch;
import com.shared.util.check.Checks;
import java.io.Serializable;

public abstract class NodeBase implements Sized, Serializable {
	protected int size;
	protected Sized[] children;
	protected int[] offsets;

	protected abstract int capacity();

	protected abstract Sized[] allocate(int capacity);

	protected final void initialize(int capacity) {
		children = allocate(capacity);
		// Slot 0 is a sentinel whose end offset is 0.
		children[0] = null;
		offsets = new int[capacity];
		offsets[0] = 0;
		size = 1;
	}

	public NodeBase() {
		initialize(capacity());
	}

	public NodeBase(int capacity) {
		initialize(roundUpCapacity(capacity));
	}

	@Override
	public int length() {
		return offsets[size - 1];
	}

	/**
	 * Rounds up to a multiple of the subclass step; for example, step 5 and minimum 7 give 10.
	 */
	protected final int roundUpCapacity(int minCapacity) {
		int step = capacity();
		return step * ((minCapacity + step - 1) / step);
	}

	/**
	 * The offset must lie before the total length; the lower-bound search finds the first end
	 * offset not below it, and an exact hit means the offset starts the next child. Example:
	 * offsets [0,3,7] map 2 to child 1 and 3 to child 2.
	 */
	protected final int findChildIndex(int localOffset) {
		Checks.checkIndex(localOffset, offsets[size - 1]);
		int index = BinarySearch
				.lowerBound(offsets, localOffset, size);
		if (offsets[index] == localOffset) {
			return index + 1;
		}
		return index;
	}

	/**
	 * Records the child's end from the previous end and its current length, so later growth of
	 * that child must be added to offsets separately.
	 */
	protected final void addChild(Sized child) {
		if (size == children.length) {
			int newCapacity = children.length + capacity();
			Sized newChildren[] = allocate(newCapacity);
			System.arraycopy(children, 0, newChildren, 0, size);
			children = newChildren;

			int newOffsets[] = new int[newCapacity];
			System.arraycopy(offsets, 0, newOffsets, 0, size);
			offsets = newOffsets;
		}
		children[size] = child;
		offsets[size] = offsets[size - 1] + child.length();
		size++;
	}
}
