/*
 * A slice of a CharStore given by a start and a length. The store is shared, so each method maps
 * local indices onto the store by adding start. A piece is built over newly appended text or cut
 * from another piece.
 */
package com.lanrobex.office.powerpoint.text.piecetable;

import com.shared.util.check.Checks;
import java.io.Serializable;

public final class TextPiece implements Sized, Serializable {
	protected CharStore storage;
	protected int start;
	protected int length;

	public TextPiece(CharStore storage, int start, int length) {
		this.storage = storage;
		this.start = start;
		this.length = length;
	}

	/**
	 * Keeps the tail of other from start onward; for example, start 2 of a 5-character piece at
	 * store position 10 gives position 12 and length 3.
	 */
	public TextPiece(TextPiece other, int start) {
		Checks.checkIndex(start, other.length);
		this.storage = other.storage;
		this.start = other.start + start;
		this.length = other.length - start;
	}

	/**
	 * Length must be positive and must stay inside other.
	 */
	public TextPiece(TextPiece other, int start, int length) {
		Checks.checkIndex(start, other.length);
		Checks.checkArgument(length > 0 && start + length <= other.length, "length");
		this.storage = other.storage;
		this.start = other.start + start;
		this.length = length;
	}

	public char charAt(int index) {
		Checks.checkIndex(index, length, "index");
		return storage.charAt(index + start);
	}

	public int length() {
		return length;
	}

	/**
	 * Takes a local start and end and hands the store its start and length form.
	 */
	public String substring(int startIndex, int end) {
		Checks.checkRange(startIndex, end, this.length);
		return storage.substring(start + startIndex, end - startIndex);
	}

	/**
	 * Bounds are checked locally and then shifted by the piece start for the store.
	 */
	public void getChars(int start, int end, char[] dst, int dstStart) {
		Checks.checkIndex(dstStart, dst.length);
		Checks.checkRange(start, end, this.length);
		Checks.checkArgument(end - start <= dst.length - dstStart);
		storage.getChars(start + this.start, end + this.start, dst, dstStart);
	}

	/**
	 * Only makes sense when the added characters sit directly after the piece in its store, as
	 * TextTree.append arranges.
	 */
	public void extend(int length) {
		this.length += length;
	}

	public String toString() {
		return substring(0, length);
	}
}
