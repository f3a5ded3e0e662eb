/*
 * Copies a record atom's body and reads it as a run of TextEntry triples. Each triple is a
 * ShapeExtraProperties, an IntPropertyTable and a ParagraphPropertySet in that order, each
 * starting where the previous one ended.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

import java.util.ArrayList;

public class StyleTextProp9Atom extends RecordAtom {
	public static final int TYPE = 4012;
	
	private TextEntry[] textEntries;
	private byte[] rawData;
	
	public StyleTextProp9Atom(byte[] source, int offset, int length) {
		this.readHeader(source, offset);
		int pos = offset;
		
		int cnt = 0;
		int len = 0;
		
		rawData = new byte[this.getLength()];
		System.arraycopy(source, pos+8, rawData, 0, rawData.length);
		
		ArrayList<TextEntry> rows = new ArrayList<TextEntry>();
		// po2 walks through rawData while cnt totals whole entries; both grow by the same amounts.
		int po2 = 0;
		while (cnt < rawData.length) {
			ShapeExtraProperties s = new ShapeExtraProperties();
			int slen = s.readRecord(rawData, po2);
			po2 += slen;
			IntPropertyTable intTable = new IntPropertyTable();
			int ilen = intTable.parse(rawData, po2);
			po2 += ilen;
			ParagraphPropertySet p = new ParagraphPropertySet();
			int plen = p.readRecord(rawData, po2);
			po2 += plen;
			
			// An entry of 10, 6 and 20 bytes adds 36 to cnt; the loop stops once cnt reaches the
			// body length.
			len = slen + ilen + plen;
			cnt += len;
			
			rows.add(new TextEntry(s, intTable, p));
		}
		
		this.textEntries = rows.toArray(new TextEntry[rows.size()]);
	}
}
