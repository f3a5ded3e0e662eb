package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import java.util.ArrayList;

/**
 * Container holding a BehaviorTiming, a MotionAtom and a list of StepAtom plus ParallelStep pairs.
 */
public class MotionStepList extends RecordContainer {

	public static final int	TYPE	= 11016;

	private BehaviorTiming behavior;
	private MotionAtom motionAtom;
	private StepPair[] steps;

	public MotionStepList(byte[] input, int offset, int length) {
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		// A StepAtom not directly followed by a ParallelStep is skipped. The ++i inside the pair
		// consumes the ParallelStep so it is not visited again.
		final ArrayList<StepPair> temp = new ArrayList<>();
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof BehaviorTiming ) {
				behavior = (BehaviorTiming)childRecords[i];
			} else if( childRecords[i] instanceof MotionAtom ) {
				motionAtom = (MotionAtom)childRecords[i];
			} else if( childRecords[i] instanceof StepAtom && i + 1 < childRecords.length && childRecords[i + 1] instanceof ParallelStep ) {
				// a StepAtom directly followed by a ParallelStep makes one step
				temp.add( new StepPair( (StepAtom)childRecords[i], (ParallelStep)childRecords[++i] ) );
			}
		}

		// The steps array is empty, never null, when no pairs are found.
		steps = temp.toArray( new StepPair[temp.size()] );
	}
}
