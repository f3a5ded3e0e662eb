/*
 * Reads pixel bytes into one array: offBitsSize bytes first, then linesCount bytes after them,
 * skipping any gap before each part.
 */
package com.lanrobex.metafile.raster;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public final class BitmapDataReader {
	public static byte[] readPixelBytes(DataReader reader, int offBits,
			int offBitsSize, int bitmapLineLength, int linesCount, int bmiSize)
			throws IOException {
		int prefixLen = offBits - bmiSize;
		if (prefixLen > 0) {
			reader.skipBytes(prefixLen);
		}
		byte[] pixelData = new byte[offBitsSize + linesCount];
		for (int i = 0; i < offBitsSize; i++) {
			pixelData[i] = reader.readByte();
		}
		// Skips from offBits + offBitsSize up to bitmapLineLength: with offBits 40, offBitsSize 8
		// and bitmapLineLength 64, 16 bytes are skipped.
		prefixLen = bitmapLineLength - (offBits + offBitsSize);
		if (prefixLen > 0) {
			reader.skipBytes(prefixLen);
		}
		reader.readBytesInto(linesCount, pixelData, offBitsSize);
		return pixelData;
	}
}
