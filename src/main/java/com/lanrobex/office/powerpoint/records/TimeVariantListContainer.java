/*
 * Builds child records from the body and copies out, in file order, the TimeVariantAtom children
 * whose getType byte is 3. As a result, triggers only holds atoms whose value was read as raw
 * bytes into data.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import java.util.Vector;

/**
 * Container that keeps only its TimeVariantAtom children whose type byte is 3.
 */
public class TimeVariantListContainer extends RecordContainer {

	public static final int	TYPE	= 61758;

	private TimeVariantAtom[] triggers;

	public TimeVariantListContainer(byte[] input, int offset, int length) {
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		// Order of the matching children is kept. With no match the array is empty, not null.
		final Vector<TimeVariantAtom> temp = new Vector<>();
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof TimeVariantAtom ) {
				final TimeVariantAtom av = (TimeVariantAtom)childRecords[i];
				// An atom with tag 0, 1 or 2 stays reachable only through childRecords.
				if( 3 == av.getType() ) {
					temp.add( av );
				}
			}
		}

		triggers = temp.toArray( new TimeVariantAtom[temp.size()] );
	}
}
