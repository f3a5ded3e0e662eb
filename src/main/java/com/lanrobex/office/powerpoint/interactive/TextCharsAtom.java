/*
 * Copies a record atom's body and decodes it with ByteStrings into the text that getText returns.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.ByteStrings;

public class TextCharsAtom extends RecordAtom {
  public static final int TYPE = 4000;
  private byte[] rawBytes;
  private String text;

  public TextCharsAtom(byte[] data, int offset,
			int length) {
		readHeader(data, offset);
		// The copy size is the header length; the length argument is not consulted.
		rawBytes = new byte[getLength()];
		System.arraycopy(data, offset + 8, rawBytes, 0, rawBytes.length);
		text = ByteStrings.decode(rawBytes);
  }

  public final String getText() {
    return this.text;
  }
}
