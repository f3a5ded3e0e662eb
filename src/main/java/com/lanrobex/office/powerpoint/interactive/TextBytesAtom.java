/*
 * Copies a record atom's body and decodes it with ByteStrings into the string that getName
 * returns.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.ByteStrings;

public class TextBytesAtom extends RecordAtom {
	public static final int TYPE = 4008;
	
	private String name;
	private byte[] rawData;
	
	public TextBytesAtom(byte[] source, int start, int len) {		
		this.readHeader(source, start);
		
		// Slide name
		rawData = new byte[this.getLength()];
		System.arraycopy(source, start+8, rawData, 0, rawData.length);
		// The explicit length makes the whole copied body the decoded input; the constructor's len
		// argument is not used.
		name = ByteStrings.decode(rawData, rawData.length);
	}
	
	public final String getName() {
		return this.name;
	}
}
