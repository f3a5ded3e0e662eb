/*
 * A read-only character view over a window of a TextTree, given by a start and a length. It caches
 * the node, the piece and the offset within the piece for its current position. Sequential charAt,
 * getChars or toString calls therefore walk pieces in order, and only a jump to another position
 * runs the two-level search in seek. It reads the tree's arrays directly, while its own length
 * stays fixed.
 */
package com.lanrobex.office.powerpoint.text.piecetable;

import android.text.GetChars;
import com.shared.util.check.Checks;

final class TextCursor implements GetChars {
	final TextTree tree;

	int start;
	int length;

	int position;
	int nodeIndex;
	int pieceIndex;
	int offsetInPiece;
	TextPiece piece;

	public TextCursor(TextTree tree, int start, int length) {
		this.tree = tree;
		// Start must be a valid index, so a window on an empty tree, or a zero-length window at
		// the very end, is rejected.
		Checks.checkIndex(start, tree.length());
		Checks.checkArgument(length >= 0);
		Checks.checkArgument(start + length <= tree.length());
		this.start = start;
		this.length = Math.min(length, tree.length() - start);
		seek(0);
	}

	/**
	 * Turns the window position into a tree offset, picks the node by searching the tree's
	 * offsets, subtracts that node's start, picks the piece the same way, and leaves in
	 * offsetInPiece what remains after the piece's start.
	 */
	private void seek(int newPosition) {
		position = newPosition;
		int globalOffset = start + position;
		nodeIndex = tree.findChildIndex(globalOffset);
		NodeBase node = (PieceNode) tree.children[nodeIndex];
		globalOffset -= tree.offsets[nodeIndex - 1];
		pieceIndex = node.findChildIndex(globalOffset);
		piece = (TextPiece) node.children[pieceIndex];
		offsetInPiece = globalOffset - node.offsets[pieceIndex - 1];
	}

	/**
	 * Moves to the first character of the next piece, crossing to the next node's first real slot
	 * when this node runs out. It does nothing once the window end is reached, so it never steps
	 * past the last piece.
	 */
	private void advancePiece() {
		if (position < length) {
			++pieceIndex;
			offsetInPiece = 0;
			if (pieceIndex == ((PieceNode) tree.children[nodeIndex]).size) {
				Checks.checkState(nodeIndex + 1 < tree.size);
				++nodeIndex;
				pieceIndex = 1;
				offsetInPiece = 0;
				piece = (TextPiece) (((PieceNode) (tree.children[nodeIndex])).children[pieceIndex]);
			} else {
				piece = (TextPiece) ((PieceNode) tree.children[nodeIndex]).children[pieceIndex];
			}
		}
	}

	@Override
	public char charAt(int index) {
		Checks.checkIndex(index, length);
		if (position != index) {
			seek(index);
		}
		TextPiece localPiece = piece;
		char c = localPiece.charAt(offsetInPiece);
		++offsetInPiece;
		++position;
		if (offsetInPiece == localPiece.length()) {
			advancePiece();
		}
		return c;
	}

	@Override
	public void getChars(int start, int end, char[] buffer, int offset) {
		Checks.checkArgument(buffer.length - offset >= end - start);
		Checks.checkRange(start, end, length);
		if (position != start) {
			seek(start);
		}
		while (start < end) {
			int available = Math.min(end - start, piece.length
					- offsetInPiece);
			piece.getChars(offsetInPiece, offsetInPiece + available,
					buffer, offset);

			offsetInPiece += available;
			position += available;
			start += available;
			offset += available;
			if (offsetInPiece == piece.length()){
				advancePiece();
			}
		}
	}

	@Override
	public int length() {
		return length;
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		Checks.checkRange(start, end, length);
		return new TextCursor(tree, this.start + start, end - start);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(length);
		if (position != 0)
		{
			seek(0);
		}
		while (position < length) {
			TextPiece localPiece = piece;
			int piecePart = Math.min(localPiece.length() - offsetInPiece,
					length - position);
			builder.append(localPiece.substring(offsetInPiece, offsetInPiece + piecePart));

			offsetInPiece += piecePart;
			position += piecePart;
			if (offsetInPiece == localPiece.length()) {
				advancePiece();
			}
		}
		return builder.toString();
	}
}
