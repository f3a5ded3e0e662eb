/*
 * Second-level node whose children are text pieces, with arrays growing in steps of five. The copy
 * constructor splits off a range of another node's children, with their offsets rebased to start
 * at zero.
 */
package com.lanrobex.office.powerpoint.text.piecetable;

import com.shared.util.check.Checks;
import java.util.Arrays;

public final class PieceNode extends NodeBase {
	@Override
	protected final int capacity() {
		return 5;
	}

	@Override
	protected final Sized[] allocate(int capacity) {
		Checks.checkArgument(capacity <= 512);
		return new TextPiece[capacity];
	}

	public PieceNode() {
		super();
	}

	/**
	 * Copies children lowerBound to upperBound - 1; lowerBound must be at least 1 to skip the
	 * sentinel. Example: offsets [0,4,9,12] with bounds 2 and 4 give [0,5,8].
	 */
	public PieceNode(PieceNode node, int lowerBound, int upperBound) {
		Checks.checkArgument(lowerBound > 0);
		Checks.checkArgument(upperBound <= node.size);
		int length = upperBound - lowerBound;
		initialize(roundUpCapacity(length + 1));

		System.arraycopy(node.offsets, lowerBound, offsets, 1, length);
		size = length + 1;
		int base = node.offsets[lowerBound - 1];
		if (base > 0) {
			for (int i = 1; i < size; i++) {
				offsets[i] -= base;
			}
		}

		System.arraycopy(node.children, lowerBound, children, 1, length);
	}

	/**
	 * Size counts the sentinel slot, so a full node holds 255 pieces.
	 */
	public boolean isFull() {
		return size == 256;
	}

	/**
	 * Keeps the node's end offset in step when its last piece is extended in place.
	 */
	public void growLast(int delta) {
		offsets[size - 1] += delta;
	}

	@Override
	public String toString() {
		return Arrays.toString(children);
	}
}
