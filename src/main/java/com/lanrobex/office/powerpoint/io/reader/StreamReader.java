package com.lanrobex.office.powerpoint.io.reader;

import com.lanrobex.office.powerpoint.io.file.SeekableStream;

/**
 * A named reader that holds the SeekableStream it reads from.
 */
public final class StreamReader extends AbstractReader {

	/**
	 * Null until setStream is called.
	 */
	protected SeekableStream stream;

	/**
	 * @param name
	 *            Name of the reader.
	 */
	public StreamReader(String name) {
		super(name);
	}

	/**
	 * @return the stream
	 */
	public final SeekableStream getStream() {
		return stream;
	}

	/**
	 * @param stream
	 *            the stream to set
	 */
	public final void setStream(SeekableStream stream) {
		this.stream = stream;
	}
}
