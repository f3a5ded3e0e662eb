package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Container that picks out a BehaviorTiming and a BehaviorTarget child. If either repeats, the
 * last one wins, and others stay only in childRecords.
 */
public class EffectBehavior extends RecordContainer {

	public static final int	TYPE	= 11012;

	private BehaviorTiming behaviorTiming;
	private BehaviorTarget targetDetail;

	public EffectBehavior(byte[] input, int offset, int length) {
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof BehaviorTiming ) {
				behaviorTiming = (BehaviorTiming)childRecords[i];
			} else if( childRecords[i] instanceof BehaviorTarget ) {
				targetDetail = (BehaviorTarget)childRecords[i];
			}
		}
	}

}
