/*
 * Splits the body into child records, then groups them into ElementPair entries. Each entry holds
 * one TimeAnimationValueAtom marker and a copy of the children that follow it, up to the next
 * marker. Each child is visited once: the inner while finds where a group ends, and the outer
 * index then jumps past that group.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import java.util.Vector;

/**
 * Container that splits its children into groups, each starting at a TimeAnimationValueAtom.
 */
public class TimeAnimationValueListContainer extends RecordContainer {

	public static final int	TYPE	= 61759;

	private ElementPair[] elements;

	public TimeAnimationValueListContainer(byte[] input, int offset, int length) {
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		final Vector<ElementPair> temp = new Vector<>();
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof TimeAnimationValueAtom ) {
				// the records after a marker, up to the next marker, belong to it
				int j = i + 1;
				while( j < childRecords.length && !(childRecords[j] instanceof TimeAnimationValueAtom) ) {
					++j;
				}
				// For children M a b M c, the result is (M, [a, b]) and then (M, [c]). Children
				// before the first marker are ignored.
				final int cnt = j - i - 1;
				// A marker that is followed directly by another marker, or that comes last, gets
				// cnt = 0 and an empty array rather than null.
				final BinaryRecord[] vals = new BinaryRecord[cnt];
				// The grouped children are copied into a new array, while childRecords still holds
				// them all.
				System.arraycopy( childRecords, i + 1, vals, 0, cnt );
				temp.add( new ElementPair( (TimeAnimationValueAtom)childRecords[i], vals ) );
				// This skips the grouped records. The loop's ++i then lands on the next marker.
				i += cnt;
			}
		}
		// elements is empty, not null, when no child is a marker.
		elements = temp.toArray( new ElementPair[temp.size()] );
	}
}
