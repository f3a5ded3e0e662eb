/*
 * Wraps a RandomAccessFile opened read-only to meet the SeekableStream contract. The constructor
 * only stores the path; open must run before read, seek or close, since those use the file field
 * that open assigns. When read or seek hits an IOException, the file is closed, any close error is
 * dropped, and the failure is rethrown as StreamException.
 */
package com.lanrobex.office.powerpoint.io.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * SeekableStream over a file on disk
 * 
 * 
 */
public final class FileStream implements SeekableStream {
	private RandomAccessFile file;
	private File path;

	/**
	 * Create a file stream from physical disk
	 * 
	 * @param file
	 *            The Java file object
	 */
	public FileStream(File file) {
		super();
		this.path = file;
	}

	@Override
	public final int read(byte[] buffer) throws StreamException {
		try {
			return file.read(buffer);
		} catch (IOException e) {
			try {
				file.close();
			} catch (IOException e1) {
			}
			throw new StreamException(e);
		}
	}

	@Override
	public final int read(byte[] buffer, int byteOffset, int byteCount)
			throws StreamException {
		try {
			return file.read(buffer, byteOffset, byteCount);
		} catch (IOException e) {
			try {
				file.close();
			} catch (IOException e1) {
			}
			throw new StreamException(e);
		}
	}

	@Override
	public final void close() throws StreamException {
		try {
			file.close();
		} catch (IOException e) {
			throw new StreamException(e);
		}
	}

	@Override
	public final void seek(int offset) throws StreamException {
		try {
			file.seek(offset);
		} catch (IOException e) {
			try {
				file.close();
			} catch (IOException e1) {
			}
			throw new StreamException(e);
		}
	}

	/**
	 * Open the file in read only mode
	 */
	@Override
	public final void open() throws StreamException {
		try {
			file = new RandomAccessFile(path, "r");
		} catch (IOException e) {
			// A failed RandomAccessFile constructor assigns nothing, so file still holds whatever
			// an earlier open set, or null on the first call.
			if (null != file) {
				try {
					file.close();
				} catch (IOException e1) {
				}
			}
			throw new StreamException(e);
		}
	}

}
