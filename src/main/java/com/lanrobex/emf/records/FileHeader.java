/*
 * Reads the metafile's leading header: a dword size and a bounds rectangle, after which any
 * remaining bytes are skipped. getIndex always returns 0.
 */
package com.lanrobex.emf.records;

import android.graphics.Rect;

import com.lanrobex.emf.base.FrameInfo;

import java.io.IOException;

/**
 * The header at the beginning of an EMF: its size and its bounds.
 * Any further header bytes are read and dropped.
 */
public final class FileHeader implements FrameInfo
{

	private Rect bounds;

	public FileHeader(RecordParser reader) throws IOException
	{
		int size = reader.readDword();
		this.bounds = reader.readRect();
		
		// This count is taken as already read: a size of 108 skips 84 more bytes, and a size of 24
		// or less skips nothing.
		int read = 24;

		if (read < size)
			reader.skipBytes(size - read);

	}

	@Override
	public final Rect getBounds()
	{
		return bounds;
	}

	@Override
	public final int getIndex()
	{
		return 0;
	}

}
