/*
 * Holds one text-output record. read parses from a DataReader the position, character count,
 * string and spacing offsets, options, bounds, raw character bytes and one spacing value per
 * character. The setters let a canvas later replace the text, data, spacing, options and clip.
 * Subclasses set how many bytes each character takes through charSize, which sizes the data block.
 * The clip flag is raised separately through markClipped.
 */
package com.lanrobex.wmf.dib;

import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public abstract class TextOutData {

	private Point position;
	private int stringOffset;
	private int spacingOffset;
	private Rect bounds;
	private byte[] data;
	private int[] spacing;
	private int options;
	private String text;
	private float scale = 1.0f;
	private boolean clipped = false;
	private Rect clipRect = null;

	// size in bytes of one entry of the data block
	protected abstract int charSize();

	public final void setOptions(int options) {
		this.options = options;
	}

	public final void setPosition(Point position) {
		this.position = position;
	}

	public final void setClipRect(Rect clipRect) {
		this.clipRect = clipRect;
	}

	public final void read(DataReader reader) throws IOException {
		position = reader.readPoint();
		int charCount = reader.readInt();
		stringOffset = reader.readInt();
		options = reader.readInt();
		bounds = reader.readRect();
		spacingOffset = reader.readInt();
		// The product is computed as a long so a large count cannot overflow an int; for example
		// charSize 2 and count 3 give 6 bytes.
		long dataSize = (long) charSize() * charCount;
		// Negative counts, and sizes beyond an int, throw before any data bytes are read.
		if (charCount < 0 || dataSize < 0 || dataSize > Integer.MAX_VALUE) {
			throw new IOException("Invalid color count: " + charCount);
		}
		int dataLength = (int) dataSize;
		data = reader.readBytes(dataLength);
		// the data block is padded to a multiple of 4 bytes
		if (dataLength % 4 != 0) {
			for (int i = 0; i < 4 - dataLength % 4; i++) {
				reader.readByte();
			}
		}
		spacing = new int[charCount];
		// Reset first, so reading a second record into the same object does not add to the earlier
		// sum.
		spacingSum = 0;
		for (int i = 0; i < charCount; i++) {
			spacing[i] = reader.readInt();
			spacingSum += spacing[i];
		}

	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	public final void setSpacing(int[] spacing) {
		this.spacing = spacing;
	}

	public String getText() {
		return text;
	}

	public final int getOptions() {
		return options;
	}

	public final Point getPosition() {
		return position;
	}

	public final Rect getClipRect() {
		return clipRect;
	}

	public final byte[] getData() {
		return data;
	}

	/**
	 * Set only by read; setSpacing replaces the array but leaves this sum unchanged.
	 */
	private int spacingSum;

	public final int getSpacingSum() {
		return spacingSum;
	}

	public final int[] getSpacing() {
		return spacing;
	}

	public final boolean isClipped() {
		return clipped;
	}

	public final void markClipped() {
		clipped = true;
	}

}
