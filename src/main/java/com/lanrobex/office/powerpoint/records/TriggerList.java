package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import java.util.Vector;

/**
 * Container that keeps only its AnimationValue children whose type byte is 3.
 */
public class TriggerList extends RecordContainer {

	public static final int	TYPE	= 61758;

	private AnimationValue[] triggers;

	public TriggerList(byte[] input, int offset, int length) {
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		// Order of the matching children is kept. With no match the array is empty, not null.
		final Vector<AnimationValue> temp = new Vector<>();
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof AnimationValue ) {
				final AnimationValue av = (AnimationValue)childRecords[i];
				if( 3 == av.getType() ) {
					temp.add( av );
				}
			}
		}

		triggers = temp.toArray( new AnimationValue[temp.size()] );
	}
}
