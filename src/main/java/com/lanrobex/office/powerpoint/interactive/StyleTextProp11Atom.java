/*
 * Copies a record atom's body and reads ParagraphPropertySet records from it one after another,
 * wrapping each in a BinaryDataEntry.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

import java.util.ArrayList;

public class StyleTextProp11Atom extends RecordAtom {
	public static final int TYPE = 4022;
	
	private BinaryDataEntry[] binaryData;
	private byte[] rawData;
	
	public StyleTextProp11Atom(byte[] source, int offset, int length) {
		this.readHeader(source, offset);
		int pos = offset;
		
		int cnt = 0;
		
		rawData = new byte[this.getLength()];
		// pos still equals offset here, so the copy starts just past the header; pos is then reset
		// to 0 to index rawData.
		System.arraycopy(source, pos+8, rawData, 0, rawData.length);
		
		ArrayList<BinaryDataEntry> rows = new ArrayList<BinaryDataEntry>();
		pos = 0;
		while (cnt < rawData.length) {
			ParagraphPropertySet p = new ParagraphPropertySet();
			// readRecord returns its byte count, and the loop ends once these counts reach the
			// body length.
			int rLen = p.readRecord(rawData, pos);
			cnt += rLen;
			pos += rLen;
			rows.add(new BinaryDataEntry(p));
		}
		this.binaryData = rows.toArray(new BinaryDataEntry[rows.size()]);
	}
}
