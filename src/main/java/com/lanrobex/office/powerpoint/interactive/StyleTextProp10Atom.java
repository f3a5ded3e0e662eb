/*
 * Copies a record atom's body and splits it into SmallPropertyTable rows parsed back to back until
 * the body is used up.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

import java.util.ArrayList;

public class StyleTextProp10Atom extends RecordAtom {
	public static final int TYPE = 4017;
	
	private SmallPropertyTable shapes[];
	private byte[] rawData;
	
	public StyleTextProp10Atom(byte[] source, int offset, int length) {
		this.readHeader(source, offset);
		int pos = offset;
		
		int cnt = 0;
		
		// The body size comes from the header, not from the length argument.
		rawData = new byte[this.getLength()];
		System.arraycopy(source, pos+8, rawData, 0, rawData.length);
		
		ArrayList<SmallPropertyTable> rows = new ArrayList<SmallPropertyTable>();
		pos = 0;
		while (cnt < rawData.length) {
			SmallPropertyTable r = new SmallPropertyTable();
			// parse returns the bytes it consumed. Rows of 6 and 10 bytes in a 16-byte body end
			// the loop after two rows.
			int rowLen = r.parse(rawData, pos);
			pos += rowLen;
			cnt += rowLen;
			rows.add(r);
		}
		
		this.shapes = rows.toArray(new SmallPropertyTable[rows.size()]);
	}
}
