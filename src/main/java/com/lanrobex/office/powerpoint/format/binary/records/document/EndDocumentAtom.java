/*
 * Models a record whose body is empty: the constructor reads only the header at startIndex and
 * stores nothing else.
 */
package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

/**
 * 
 * A record with no content; only its header is read.
 */
public class EndDocumentAtom extends RecordAtom {
	/**
	 * Record ID
	 */
	public final static int TYPE = 1002;

	public EndDocumentAtom(byte recordData[], int startIndex, int length) {
		// Get the header
		readHeader(recordData, startIndex);
	}

}
