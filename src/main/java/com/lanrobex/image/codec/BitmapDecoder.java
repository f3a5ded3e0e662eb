/*
 * Decodes image bytes with BitmapFactory. BMP, JFIF and PNG data pass through unchanged. Other
 * data of at least 36 bytes is taken as a bare DIB and first wrapped in a BMP file header.
 */
package com.lanrobex.image.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrobex.office.util.OfficeByteReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public final class BitmapDecoder {
	public static Bitmap decode(byte[] data) {
		Bitmap bitmap = BitmapFactory.decodeStream(openStream(data, data.length));
		return bitmap;
	}

	private static InputStream openStream(byte[] data, int length) {
		if (length > 2 && data[0] == 'B' && data[1] == 'M') {
			return new ByteArrayInputStream(data, 0, length);
		}

		if (length > 10 && data[6] == 'J' && data[7] == 'F' && data[8] == 'I' && data[9] == 'F' && data[10] == 0) {
			return new ByteArrayInputStream(data, 0, length);
		}

		if (length > 10 && data[0] == (byte) 0x89 && data[1] == 0x50 && data[2] == 0x4E && data[3] == 0x47
				&& data[4] == 0x0D && data[5] == 0x0A && data[6] == 0x1A && data[7] == 0x0A) {
			return new ByteArrayInputStream(data, 0, length);
		}
		if (length >= 36) {
			// Raw DIB data: prepend a BMP file header (little-endian fields)
			try {
				// The pixel offset is built from biSize and the colour count at offset 32.
				// Example: biSize 40 and 256 colours give 14 + 40 + 1024 = 1078.
				int biSize = OfficeByteReader.readInt(data, 0);
				int paletteSize = OfficeByteReader.readInt(data, 32) * 4;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream bos = new DataOutputStream(baos);
				bos.write('B');
				bos.write('M');
				// DataOutputStream writes big-endian, hence each int is byte-reversed; the file
				// size is the data length plus the 14-byte header.
				bos.writeInt(Integer.reverseBytes(length + 14));
				bos.writeInt(0);
				bos.writeInt(Integer.reverseBytes(14 + biSize + paletteSize));
				bos.write(data, 0, length);
				baos.close();
				return new ByteArrayInputStream(baos.toByteArray());
			} catch (Exception ex) {
				// On failure the original bytes are passed on as they are.
				ex.printStackTrace();
			}
		}
		// Shorter or unrecognised data reaches BitmapFactory unchanged, which returns null when it
		// cannot decode it.
		return new ByteArrayInputStream(data, 0, length);
	}
}
