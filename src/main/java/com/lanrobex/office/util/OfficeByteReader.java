/*
 * One static helper that builds a 32-bit int from four bytes, lowest byte first.
 */
package com.lanrobex.office.util;

/**
 * Reads little-endian values from a byte array.
 */
public final class OfficeByteReader
{
	public static int readInt(byte[] data, int offset)
	{
		// Each byte is masked to 0 to 255 before it is shifted, so sign extension cannot spill
		// into the higher bits; the bytes 01 00 00 80 give 0x80000001, a negative int.
		return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
	}
}
