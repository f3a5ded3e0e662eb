/*
 * Turns blip bytes into a picture file's bytes: create fixes the kind, decode picks metafile or
 * bitmap handling, or unwraps a store entry and decodes the blip inside it with a new codec, and
 * getPicture returns the result.
 */
package com.lanrobex.office.graphics.blip.codec;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes a picture record (blip) of the Pictures stream to the picture file it holds. The kind is
 * the record type minus 0xF018: 2 EMF, 3 WMF, 4 PICT (their data zlib-compressed after a 34-byte
 * metafile header), 5 JPEG, 6 PNG, 7 DIB, 17 TIFF (their data stored after a one-byte tag). Each
 * blip starts with one or two 16-byte ids. A negative kind is a picture store entry (BSE) that
 * holds the blip.
 */
public final class PictureCodec {

	private static final int EMF = 2;
	private static final int WMF = 3;
	private static final int PICT = 4;
	private static final int JPEG = 5;
	private static final int PNG = 6;
	private static final int DIB = 7;
	private static final int TIFF = 17;

	/**
	 * The record type minus 0xF018; negative for a store entry.
	 */
	private final int kind;
	/**
	 * Result of the last decode call, or null.
	 */
	private byte[] picture;

	private PictureCodec(int kind) {
		this.kind = kind;
	}

	public static PictureCodec create(int kind) {
		return new PictureCodec(kind);
	}

	/**
	 * @return the file extension of pictures of this kind, with its dot.
	 */
	public static String getExtension(int kind) {
		// Kind 0x12 gives ".jpg" as JPEG does; unknown kinds, negatives included, give ".bin".
		switch (kind) {
		case EMF:
			return ".emf";
		case WMF:
			return ".wmf";
		case PICT:
			return ".pict";
		case JPEG:
		case 0x12:
			return ".jpg";
		case PNG:
			return ".png";
		case DIB:
			return ".dib";
		case TIFF:
			return ".tiff";
		default:
			return ".bin";
		}
	}

	/**
	 * Decodes the blip's data (the record without its header); {@link #getPicture()} then gives
	 * the picture, or null for an unknown kind or damaged data.
	 */
	public final void decode(byte[] blip) {
		// Reset first so a failed decode leaves null rather than an earlier picture.
		picture = null;
		if (kind < 0) {
			// a store entry: 36 bytes, its name, then the blip record itself
			if (blip.length < 44) {
				return;
			}
			// The byte at 33 gives the length of the name after the 36 fixed bytes; e.g. length 10
			// puts the inner header at 46.
			int start = 36 + (blip[33] & 0xFF);
			if (start + 8 > blip.length) {
				return;
			}
			int type = LittleEndian.getUShort(blip, start + 2);
			// The inner length is cut to the bytes left, and a negative length gives an empty
			// array, so the copy stays inside blip.
			int size = Math.min(LittleEndian.getInt(blip, start + 4), blip.length - start - 8);
			byte[] inner = new byte[Math.max(0, size)];
			System.arraycopy(blip, start + 8, inner, 0, inner.length);
			// A type below 0xF018 gives a negative kind again and is handled as another store
			// entry, on a shorter array each time.
			PictureCodec codec = new PictureCodec(type - 0xF018);
			codec.decode(inner);
			picture = codec.picture;
			return;
		}
		switch (kind) {
		case EMF:
		case WMF:
		case PICT:
			// Metafiles have a 34-byte header after their ids and may be compressed.
			picture = decodeMetafile(blip);
			break;
		case JPEG:
		case 0x12:
		case PNG:
		case DIB:
		case TIFF:
			// Bitmap formats are stored as they are after the ids and tag.
			picture = decodeBitmap(blip);
			break;
		default:
			break;
		}
	}

	public final byte[] getPicture() {
		return picture;
	}

	private static byte[] decodeMetafile(byte[] blip) {
		// the header follows one id, or two; its compression byte is 0 (deflate) or 0xFE (none)
		int headerStart = 16;
		// The two-id layout is tried only when the blip is longer than 66 bytes and offset 16 does
		// not look like a header, which also keeps both header reads in range.
		if (blip.length > 32 + 34 && !isMetafileHeader(blip, 16) && isMetafileHeader(blip, 32)) {
			headerStart = 32;
		}
		if (blip.length < headerStart + 34) {
			return null;
		}
		// Header fields used: uncompressed size at 0, stored size at 28, compression at 32; e.g.
		// one id puts the data at 50.
		int uncompressedSize = LittleEndian.getInt(blip, headerStart);
		int savedSize = LittleEndian.getInt(blip, headerStart + 28);
		int compression = blip[headerStart + 32] & 0xFF;
		int dataStart = headerStart + 34;
		// The stored size is cut to the bytes present; a negative stored size gives a negative
		// length and null.
		int dataLength = Math.min(savedSize, blip.length - dataStart);
		if (dataLength < 0) {
			return null;
		}
		// Uncompressed data is copied as is.
		if (compression == 0xFE) {
			byte[] data = new byte[dataLength];
			System.arraycopy(blip, dataStart, data, 0, dataLength);
			return data;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(blip, dataStart, dataLength);
		// The uncompressed size is only the starting capacity, clamped to 0 if negative; the
		// stream grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(0, uncompressedSize));
		byte[] buffer = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				// inflate returns 0 when truncated input runs out or a dictionary is wanted;
				// breaking then stops an endless loop and keeps what was inflated so far.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, n);
			}
		} catch (DataFormatException e) {
			// Corrupt compressed data gives null.
			return null;
		} finally {
			// end frees the Inflater's native memory on every path.
			inflater.end();
		}
		return out.toByteArray();
	}

	/**
	 * A header is taken as one with compression byte 0 or 0xFE and filter byte 0xFE; the caller
	 * must have 34 bytes at start.
	 */
	private static boolean isMetafileHeader(byte[] blip, int start) {
		int compression = blip[start + 32] & 0xFF;
		int filter = blip[start + 33] & 0xFF;
		return (compression == 0 || compression == 0xFE) && filter == 0xFE;
	}

	private static byte[] decodeBitmap(byte[] blip) {
		// the data follows one id and a tag byte, or two ids and the tag
		int start = 17;
		if (blip.length > 33 && !isImage(blip, 17) && isImage(blip, 33)) {
			start = 33;
		}
		// A blip shorter than 17 bytes gives null; exactly 17 gives an empty array.
		if (blip.length < start) {
			return null;
		}
		byte[] data = new byte[blip.length - start];
		System.arraycopy(blip, start, data, 0, data.length);
		return data;
	}

	private static boolean isImage(byte[] data, int start) {
		// Needs four bytes at start, so short data is never taken as an image.
		if (start + 4 > data.length) {
			return false;
		}
		// Signatures checked: FF D8 for JPEG, 0x89 'P' for PNG, "II" or "MM" for TIFF, and a
		// little-endian 40 as a DIB header size.
		int b0 = data[start] & 0xFF;
		int b1 = data[start + 1] & 0xFF;
		return (b0 == 0xFF && b1 == 0xD8) || (b0 == 0x89 && b1 == 'P') || (b0 == 'I' && b1 == 'I')
				|| (b0 == 'M' && b1 == 'M') || (b0 == 40 && b1 == 0 && data[start + 2] == 0 && data[start + 3] == 0);
	}
}
