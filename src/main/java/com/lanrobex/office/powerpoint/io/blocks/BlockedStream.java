package com.lanrobex.office.powerpoint.io.blocks;

import com.lanrobex.office.powerpoint.io.file.SeekableStream;
import com.lanrobex.office.powerpoint.io.file.StreamException;

/**
 * Presents the blocks listed in a block table as one continuous stream over a source stream.
 * Stream position p lives in block p >> blockShift at offset p % blockSize.
 */
final class BlockedStream implements SeekableStream {
	private int[] blockTable;
	private SeekableStream source;
	private int blockShift;
	private int blockSize;
	private int position;
	private int baseOffset;

	/**
	 * Creates a stream which reads the blocks listed in a block table from
	 * the source stream, with a base offset of 512 bytes.
	 * <p>
	 * 
	 * @param theSource
	 *            The source stream
	 * @param theBlockTable
	 *            The block numbers in stream order. The array is used
	 *            directly, not copied.
	 * @param theBlockShift
	 *            The number of bits by which a block number is shifted to find
	 *            its offset within the source stream.
	 */
	public BlockedStream(SeekableStream theSource, int[] theBlockTable, int theBlockShift) {
		this(theSource, theBlockTable, theBlockShift, 512);
	}

	BlockedStream(SeekableStream theSource, int[] theBlockTable, int theBlockShift, int baseOffset) {
		blockTable = theBlockTable;
		source = theSource;
		blockShift = theBlockShift;
		// blockShift 9 gives 512-byte blocks, so block 3 starts at source offset (3 << 9) +
		// baseOffset = 1536 + 512 = 2048.
		blockSize = 1 << blockShift;
		position = 0;
		this.baseOffset = baseOffset;
	}

	/*
	 * Reads up to <code>buffer.length</code> bytes from this stream and
	 * advances the position by <code>buffer.length</code>. Returns
	 * <code>0</code>, or <code>-1</code> if the position is past the last
	 * block.
	 */
	@Override
	public final int read(byte[] buffer) throws StreamException {
		// For position 1000 with blockShift 9 this is block 1, offset 488.
		int block = position >> blockShift;
		int offset = position % blockSize;
		int len = buffer.length, n;
		int index = 0;

		int blockTableLength = blockTable.length;
		int remaining = len;
		// A negative position would give a negative block index, so it is rejected before the
		// table lookup.
		if (position < 0) {
			throw new StreamException("Negative stream position: " + position);
		}
		if (block >= blockTableLength) {
			return -1;
		}

		while (remaining > 0 && block < blockTableLength) {
			int blockNumber = blockTable[block];
			// The shift is done in long so a large block number cannot wrap before the range
			// check.
			long fileOffset = ((long) blockNumber << blockShift) + offset + baseOffset;
			if (blockNumber < 0 || fileOffset < 0 || fileOffset > Integer.MAX_VALUE) {
				throw new StreamException("Block number out of range: " + blockNumber);
			}

			// Only the first block is entered mid-way; every later block is read from its start.
			n = blockSize - offset; // number of bytes available until next
			// block
			offset = 0;

			if (n > remaining) {
				n = remaining;
			}
			source.seek((int) fileOffset);
			source.read(buffer, index, n);
			index += n;
			remaining -= n;
			block++;
		}

		// The position always advances by the full buffer length, even when the table ends before
		// the buffer is filled.
		position += buffer.length;
		return 0;
	}

	/*
	 * Reads <code>byteCount</code> bytes from this stream into
	 * <code>buffer</code>, starting at <code>byteOffset</code>. Returns
	 * <code>0</code>.
	 */
	@Override
	public final int read(byte[] buffer, int byteOffset, int byteCount) throws StreamException {
		// Reads through a temporary buffer so the position advances by exactly byteCount.
		byte[] buf = new byte[byteCount];
		this.read(buf);
		System.arraycopy(buf, 0, buffer, byteOffset, byteCount);
		return 0;
	}

	@Override
	public final void close() {
		/* Nothing to close. */
	}

	/*
	 * Assigns a new position to this stream.
	 */
	@Override
	public final void seek(int offset) {
		// Any value is accepted; a negative one only fails on the next read.
		this.position = offset;
	}

	@Override
	public final void open() {

	}

}
