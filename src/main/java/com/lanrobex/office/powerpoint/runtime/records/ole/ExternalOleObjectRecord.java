/*
 * Holds an embedded OLE object's record body and inflates it on request. The constructor copies
 * the body, setPersistId stores an id given by the caller, and getOleData either returns the
 * stored array or decompresses everything after a 4-byte size prefix.
 */
package com.lanrobex.office.powerpoint.runtime.records.ole;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The storage of an embedded OLE object (type 4113): instance 1 holds it compressed (its size,
 * then zlib data), instance 0 as it is.
 */
public class ExternalOleObjectRecord extends RecordAtom {
	public static final int TYPE = 4113;

	private final byte[] data;
	private int persistId;

	public ExternalOleObjectRecord(byte[] source, int start, int length) {
		readHeader(source, start);
		data = new byte[getLength()];
		System.arraycopy(source, start + 8, data, 0, data.length);
	}

	public final void setPersistId(int persistId) {
		this.persistId = persistId;
	}

	public final int getPersistId() {
		return persistId;
	}

	/**
	 * @return the object's storage, decompressed; null when its compressed data is damaged.
	 */
	public final byte[] getOleData() {
		// Any other instance, or a body too short for the size prefix, returns the stored array
		// itself.
		if (getInstance() != 1 || data.length < 4) {
			return data;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(data, 4, data.length - 4);
		// The declared size only presizes the buffer and is clamped between 0 and the body length,
		// so a 100-byte body declaring 5000 starts at 100.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(0, Math.min(LittleEndian.getInt(data, 0), data.length)));
		byte[] buffer = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				// Stops when input runs out or a dictionary is wanted, returning what was inflated
				// so far instead of looping forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, n);
			}
		} catch (DataFormatException e) {
			return null;
		} finally {
			// end frees the inflater's native memory on every path, including the null return.
			inflater.end();
		}
		return out.toByteArray();
	}
}
