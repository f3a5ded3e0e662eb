package com.lanrobex.wmf.dib;

import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public abstract class TextOutData {

	private Point size;
	private int planes;
	private int depth;
	private Rect bounds;
	private byte[] data;
	private int[] palette;
	private int usage;
	private String name;
	private float scale = 1.0f;
	private boolean flagged = false;
	private Rect clipRect = null;

	// size in bytes of one entry of the data block
	protected abstract int rowSize();

	public final void setUsage(int usage) {
		this.usage = usage;
	}

	public final void setSize(Point size) {
		this.size = size;
	}

	public final void setClipRect(Rect clipRect) {
		this.clipRect = clipRect;
	}

	public final void read(DataReader reader) throws IOException {
		size = reader.readPoint();
		int colors = reader.readInt();
		planes = reader.readInt();
		usage = reader.readInt();
		bounds = reader.readRect();
		depth = reader.readInt();
		long dataSize = (long) rowSize() * colors;
		if (colors < 0 || dataSize < 0 || dataSize > Integer.MAX_VALUE) {
			throw new IOException("Invalid color count: " + colors);
		}
		int dataLength = (int) dataSize;
		data = reader.readBytes(dataLength);
		// the data block is padded to a multiple of 4 bytes
		if (dataLength % 4 != 0) {
			for (int i = 0; i < 4 - dataLength % 4; i++) {
				reader.readByte();
			}
		}
		palette = new int[colors];
		paletteSum = 0;
		for (int i = 0; i < colors; i++) {
			palette[i] = reader.readInt();
			paletteSum += palette[i];
		}

	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	public final void setPalette(int[] palette) {
		this.palette = palette;
	}

	public String getText() {
		return name;
	}

	public final int getUsage() {
		return usage;
	}

	public final Point getPosition() {
		return size;
	}

	public final Rect getClipRect() {
		return clipRect;
	}

	public final byte[] getData() {
		return data;
	}

	private int paletteSum;

	public final int getSpacingCount() {
		return paletteSum;
	}

	public final int[] getSpacing() {
		return palette;
	}

	public final boolean isFlagged() {
		return flagged;
	}

	public final void markFlagged() {
		flagged = true;
	}

}
