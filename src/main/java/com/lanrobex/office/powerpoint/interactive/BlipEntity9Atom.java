/*
 * Reads two leading bytes and keeps the rest of the body as a payload, which is also parsed as an
 * EscherRecord when a short inside it matches.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.common.drawing.escher.EscherRecord;
import com.lanrobex.office.common.drawing.escher.EscherRecordFactory;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class BlipEntity9Atom extends RecordAtom {
  public static final int TYPE = 2041;
  private byte firstByte;
  private byte secondByte;
  private byte[] payload;
  private EscherRecord shapeData;

  public BlipEntity9Atom(byte[] data, int offset,
			int length) {
		readHeader(data, offset);
		int i = offset + 8;
		firstByte = data[i];
		i++;
		secondByte = data[i];
		i++;
		// The payload is the body length minus the two single bytes.
		payload = new byte[getLength() - 2];
		System.arraycopy(data, i, payload, 0, payload.length);
		// The short sits at payload offset 2, so the payload must hold at least 4 bytes.
		short s = LittleEndian.getShort(payload, 2);
		// The payload is parsed only for -4089 or a value from -4072 to -3817; otherwise shapeData
		// stays null.
		if ((-4089 == s) || ((-4072 <= s) && (s <= -3817))) {
			EscherRecordFactory factory = new EscherRecordFactory();
			shapeData = factory.createRecord(payload, 0);
			shapeData.fillFields(payload, 0, factory);
		}
  }
}
