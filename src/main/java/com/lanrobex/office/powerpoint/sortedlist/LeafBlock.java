/*
 * Bottom level of the two-level list: it holds values under keys relative to their branch slot.
 * split moves the upper half of a full leaf into an empty second leaf, rebasing those keys against
 * the last key kept on the left. It then places the new pair in whichever half its position falls
 * into.
 */
package com.lanrobex.office.powerpoint.sortedlist;

import java.io.Serializable;

/**
 * Contains elements (leaf part of a list block tree).
 */
public final class LeafBlock extends Block {
	protected LeafBlock(int size) {
		super(size);
	}

	public LeafBlock() {
	}

	public void split(int hintPosition, Serializable value,
			LeafBlock secondBlock) {
		if (count <= 1) {
			throw new IllegalStateException("At least two element.");
		}

		// BranchBlock splits only for a key that is not yet present, so the new pair always takes
		// a slot of its own.
		int position = search(hintPosition);
		// Example: count 512 gives leftCount 256 and rightCount 256, and each right-half key
		// becomes key minus keys[255].
		final int leftCount = count >> 1;
		final int rightCount = count - leftCount;
		int offset = keys[leftCount - 1];
		if (position >= leftCount) {
			/*
			 * New position falls into the right half.
			 */
			int splitPoint = position - leftCount;
			// The right leaf gets rightCount + 1 slots because it also receives the new pair at
			// splitPoint; the moved entries are copied around that slot.
			secondBlock.setCount(0,rightCount + 1);
			for (int i = 0; i < splitPoint; ++i) {
				secondBlock.keys[i] = keys[i + leftCount] - offset;
			}
			System.arraycopy(values, leftCount, secondBlock.values, 0,
					splitPoint);

			secondBlock.keys[splitPoint] = hintPosition - offset;
			secondBlock.values[splitPoint] = value;

			for (int i = splitPoint; i < rightCount; ++i) {
				secondBlock.keys[i + 1] = keys[i + leftCount] - offset;
			}
			System.arraycopy(values, position, secondBlock.values, splitPoint
					+ 1, count - position);
			removeRange(leftCount,count);
		} else {
			secondBlock.setCount(0,rightCount);
			for (int i = 0; i < rightCount; ++i) {
				secondBlock.keys[i] = keys[i + leftCount] - offset;
			}
			System.arraycopy(values, leftCount, secondBlock.values, 0,
					rightCount);
			removeRange(leftCount,count);

			// After the upper half has moved out, a gap is opened at position in the smaller left
			// leaf. The new key stays unshifted because it remains on the left.
			setCount(position,1);

			keys[position] = hintPosition;
			values[position] = value;

		}
	}

}
