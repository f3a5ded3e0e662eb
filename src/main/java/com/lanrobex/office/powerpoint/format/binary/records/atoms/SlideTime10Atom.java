/*
 * Reads one record by copying the first 8 bytes of its data into a new array and wrapping that
 * array in a ByteBlock.
 */
package com.lanrobex.office.powerpoint.format.binary.records.atoms;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.records.blocks.ByteBlock;

public class SlideTime10Atom extends RecordAtom {
	public static final int TYPE = 12011;
	
	private ByteBlock tag;
	private byte[] data;
	
	public SlideTime10Atom(byte[] source, int start, int len) {
		this.readHeader(source, start);		
		// Always 8 bytes, whatever the header's length holds.
		data = new byte[8];
		System.arraycopy(source, start+8, data, 0, data.length);
		tag = new ByteBlock(data);
	}
}
