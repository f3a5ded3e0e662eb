package com.lanrobex.office.powerpoint.io.file;

/**
 * Base interface of a readable stream with a settable position
 * 
 * 
 */
public interface SeekableStream {

	/**
	 * Reads bytes into the whole buffer from the current position.
	 */
	int read(byte[] buffer) throws StreamException;

	/*
	 * Reads up to <code>byteCount</code> bytes from this stream.
	 * <p>
	 * 
	 * @param buffer Buffer to accept read bytes.
	 * 
	 * @param byteOffset Offset of first byte to write.
	 * 
	 * @param byteCount Number of bytes to read.
	 */

	int read(byte[] buffer, int byteOffset, int byteCount)
			throws StreamException;

	/**
	 * Close the stream
	 * 
	 * @throws StreamException
	 */
	void close() throws StreamException;

	/**
	 * Seek data inside the stream
	 * 
	 * @param offset
	 *            the new position
	 * @throws StreamException
	 */
	void seek(int offset) throws StreamException;

	/**
	 * Open the stream
	 * 
	 * @throws StreamException
	 */
	void open() throws StreamException;
}
