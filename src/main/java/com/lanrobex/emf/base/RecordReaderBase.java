/*
 * Adds byte counting to StreamReader. Every byte taken through readCountedByte, readCountedBytes
 * or skipBytes advances position, which lets seekToRecordEnd compare where parsing stopped with
 * where the current record should end. StreamReader's typed reads all go through the two counted
 * read methods, so position stays in step with the stream as long as nothing reads the input
 * directly. Subclasses supply readHeader and readRecord.
 */
package com.lanrobex.emf.base;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.stream.StreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Base class for reading records from a stream.
 * <p>
 * Call {@link #readRecord()} to parse the next item.
 */
public abstract class RecordReaderBase extends StreamReader implements DataReader
{
	/**
	 * The header of the current item.
	 */
	protected RecordHeader currentHeader;
	
	/**
	 * The current position in the document.
	 */
	protected long position = 0;

	/**
	 * Create a <code>RecordReaderBase</code> using an {@link InputStream}.
	 * 
	 * @param in
	 */
	public RecordReaderBase(InputStream in)
	{
		// littleEndian keeps its default of false here, so this reader builds values high byte
		// first.
		this.input = in;
	}

	/**
	 * Create a <code>RecordReaderBase</code> using an {@link InputStream}
	 * and whether the data is little-endian.
	 * 
	 * @param in
	 * @param littleEndian
	 */
	public RecordReaderBase(InputStream in, boolean littleEndian)
	{
		this.input = in;
		this.littleEndian = littleEndian;
	}
	
	/**
	 * Read the header at the start of the stream.
	 * 
	 * @return the header
	 * @throws IOException 
	 */
	public abstract FrameInfo readHeader() throws IOException;
	
	/**
	 * Parse the next item in the stream.
	 * 
	 * @return the next item parsed
	 * @throws IOException 
	 */
	public abstract Record readRecord() throws IOException;
	

	/* (non-Javadoc)
	 * @see com.lanrobex.emf.stream.DataReader#readCountedByte()
	 */
	@Override
	public final int readCountedByte() throws IOException
	{
		position++;
		// The raw InputStream result is passed through, so -1 at end of stream reaches the caller;
		// readByte and readUnsignedByte turn it into EOFException.
		return getInputStream().read();
	}


	@Override
	public final int readCountedBytes(byte[] dst) throws IOException
	{
		int read = this.getInputStream().read(dst);
		position += read;
		
		return read;
	}
	
	@Override
	public final void skipBytes(int len)
			throws IOException
	{
		InputStream input = this.getInputStream();
		
		if (!(input instanceof InflaterInputStream))
		{
			//streams that are not compressed are skipped directly
			int remaining = len;
			do
			{
				long skipped = input.skip(remaining);
				remaining -= skipped;
				position += skipped;
				// A skip of zero or less ends the loop early, so a stream at its end leaves
				// position short of the requested length.
				if (skipped <= 0)
					return;
			} //let's protect against infinite loops, shall we?
			while (remaining > 0);
			return;
		}

		//compressed streams are skipped by reading through a buffer
		int remaining = len;
		// Chunks are at most 4096 bytes, so skipping 10000 reads 4096, 4096 and then 1808; the
		// loop also stops when a read returns nothing.
		int buffSize = Math.min(len, 4096);
		byte[] buffer = new byte[buffSize];
		int read;
		do
		{
			read = input.read(buffer, 0, Math.min(remaining, buffSize));
			remaining -= read;
			position += read;
		} //let's protect against infinite loops, shall we? (or at least over reads)
		while (remaining > 0 && read > 0);
	}
	
	/**
	 * Compare the current position in the file (tracked throughout
	 * the parsing process) to where it should theoretically be,
	 * given the header of the current record. The difference
	 * should always be 0, unless the record couldn't fully be
	 * parsed correctly (in which case the rest of the record is read).
	 * 
	 * @param start the position the stream is at before starting to parse
	 * the record. 
	 * @param header
	 * @throws IOException
	 */
	protected final void seekToRecordEnd(final long start, final RecordHeader header)
			throws IOException
	{
		// The target is start plus header.size. With start 100, size 36 and position 120, 16 bytes
		// are skipped; if position is already past the target, nothing is read and position stays
		// where it is.
		if (position < start + header.size)
		{
			skipBytes((int)(start + header.size - position));
		}
		else if (position > start + header.size)
		{
			//an overread is only described here, not corrected
			String e = "OVERREAD HERE! POSSIBLE CRASH! current pos: " + position + " should be at pos: " + (start + header.size) + " starting pos: " + start + " len: " + header.size; 
		}
	}
}
