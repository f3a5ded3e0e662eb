/*
 * Append-only piece table: text is written to the holder's primary store and indexed by a
 * two-level tree, where this node holds PieceNodes and each of those holds TextPieces of at most
 * 512 characters. An append first extends the last piece and then adds new pieces, opening a new
 * PieceNode once the last one is full. Both levels' end offsets are kept in step as it goes.
 * TextCursor reads the same arrays, and length and the offset updates share this object's lock.
 */
package com.lanrobex.office.powerpoint.text.piecetable;

import com.shared.util.check.Checks;

public final class TextTree extends NodeBase implements AppendableText {
	@Override
	protected final int capacity() {
		return 2;
	}

	@Override
	protected final Sized[] allocate(int capacity) {
		Checks.checkArgument(capacity <= Integer.MAX_VALUE);
		return new PieceNode[capacity];
	}

	protected TextHolder holder;

	/**
	 * Starts with one empty PieceNode so that append always finds a last node.
	 */
	public TextTree(String startText, boolean hasNotesText) {
		holder = new TextHolder(startText, hasNotesText);
		addChild(new PieceNode());
	}

	@Override
	public final int length() {
		synchronized (this) {
			return super.length();
		}
	}

	@Override
	public final CharSequence subSequence(int start, int length) {
		return new TextCursor(this, start, length);
	}

	@Override
	public final void append(CharSequence text) {
		Checks.checkArgument(text.length() != 0);
		int copied = 0;

		CharStore primary = holder.getPrimary();
		int cursor = primary.length();
		primary.append(text);
		int primaryToAppend = text.length();

		TextPiece lastPiece = null;
		if (size != 0) {
			PieceNode node = (PieceNode) children[size - 1];
			if (node.size != 0) {
				lastPiece = (TextPiece) node.children[node.size - 1];
			}
		}
		// On the first append the last node has only its null sentinel slot, so this step is
		// skipped.
		if (lastPiece != null) {
			// Fill the last piece up to its limit before starting new pieces.
			int appendToLast = Math.min(512 - lastPiece.length(),
					primaryToAppend);
			synchronized (this) {
				lastPiece.extend(appendToLast);
				((PieceNode) children[size - 1]).growLast(appendToLast);
				// The tree's end offset for the last node must grow together with that node's own
				// offset.
				offsets[size - 1] += appendToLast;
				cursor += appendToLast;
				copied += appendToLast;
			}
		}

		while (copied < primaryToAppend) {
			int chunk = Math.min(512, primaryToAppend - copied);
			TextPiece piece = new TextPiece(primary, cursor, chunk);
			cursor += chunk;
			copied += chunk;
			synchronized (this) {
				PieceNode lastNode = (PieceNode) children[size - 1];
				if (lastNode.isFull()) {
					lastNode = new PieceNode();
					addChild(lastNode);
				}
				lastNode.addChild(piece);
				// lastNode.addChild updates only the node's offsets; the tree's end offset is
				// raised here, which also covers a new node recorded at length 0.
				offsets[size - 1] += piece.length();
			}
		}
	}

	public String toString() {
		// Debug dump listing each node's end offset, then each piece's end offset within its node
		// and its text.
		StringBuilder builder = new StringBuilder("-----TextTree------\n");
		for (int i = 1; i < size; ++i) {
			NodeBase node = (PieceNode) children[i];
			builder.append("TextNode " + i + " " + offsets[i] + "\n");
			for (int j = 1; j < node.size; ++j) {
				TextPiece piece = (TextPiece) node.children[j];
				builder.append("TextPiece " + j + " " + node.offsets[j]
						+ " " + piece.substring(0, piece.length) + "\n");
			}
		}
		return builder.toString();
	}
}
