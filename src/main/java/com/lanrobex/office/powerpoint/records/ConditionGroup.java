package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import java.util.ArrayList;

/**
 * Container sorted like ParallelStep but narrower. For single-slot kinds the last occurrence wins,
 * and unmatched children stay only in childRecords.
 */
public class ConditionGroup extends RecordContainer {

	public static final int	TYPE	= 61765;

	private ShapeFlagsAtom clickTrigger;
	private TextRecordList timingInfo;
	private SequenceAtom shapeTarget;
	private TimingEffect condition;
	private ShapeGroupContainer eventTrigger;
	private TimingGroup timingNode;

	private GroupShapeContainer[] startConditions;
	private GroupShapeContainer[] endConditions;
	private ShapeIdAtom[] eventEffects;

	public ConditionGroup(byte[] input, int offset, int length) {
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		// These lists become arrays below, so the array fields are empty rather than null when
		// nothing matches.
		final ArrayList<GroupShapeContainer> gsc12 = new ArrayList<>();
		final ArrayList<GroupShapeContainer> gsc34 = new ArrayList<>();
		final ArrayList<ShapeIdAtom> ia = new ArrayList<>();

		// Each child goes to the first branch whose instanceof test matches, so the order of the
		// checks matters.
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof ShapeFlagsAtom ) {
				clickTrigger = (ShapeFlagsAtom)childRecords[i];
			} else if( childRecords[i] instanceof TextRecordList ) {
				timingInfo = (TextRecordList)childRecords[i];
			} else if( childRecords[i] instanceof SequenceAtom ) {
				shapeTarget = (SequenceAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimingEffect ) {
				condition = (TimingEffect)childRecords[i];
			} else if( childRecords[i] instanceof ShapeGroupContainer ) {
				eventTrigger = (ShapeGroupContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimingGroup ) {
				timingNode = (TimingGroup)childRecords[i];
			} else if( childRecords[i] instanceof GroupShapeContainer ) {
				final GroupShapeContainer s = (GroupShapeContainer)childRecords[i];
				// Only instance 2 counts as a start condition and only instance 3 as an end
				// condition, unlike ParallelStep, which also takes 4 and 5. Any other instance is
				// dropped.
				switch( s.getInstance() ) {
				case 2:
					gsc12.add( s );
					break;
				case 3:
					gsc34.add( s );
					break;
				default:
					break;
				}
			} else if( childRecords[i] instanceof ShapeIdAtom ) {
				ia.add( (ShapeIdAtom)childRecords[i] );
			}
		}

		startConditions = gsc12.toArray( new GroupShapeContainer[gsc12.size()] );
		endConditions = gsc34.toArray( new GroupShapeContainer[gsc34.size()] );
		eventEffects = ia.toArray( new ShapeIdAtom[ia.size()] );
	}
}
