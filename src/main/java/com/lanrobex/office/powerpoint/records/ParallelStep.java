package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import java.util.ArrayList;

/**
 * Container that sorts its children by class. Single-slot kinds keep the last occurrence,
 * repeatable kinds collect into arrays in file order, and unmatched children stay only in
 * childRecords.
 */
public class ParallelStep extends RecordContainer {

	public static final int	TYPE	= 61764;

	private ShapeFlagsAtom clickTrigger;
	private TextRecordList timingInfo;
	private EventTimingGroup shapeTarget;
	private SequenceAtom sequence;

	private ShapeContainer conditionList;
	private ShapeTextContainer motionPath;
	private ColorContainer animateEffect;
	private FillContainer colorEffect;
	private TimingEffect transitionEffect;
	private ShapeGroupContainer setBehavior;
	private TimingGroup groupTiming;
	private ShapeStyleAtom buildTiming;
	private AnchorAtom mediaTiming;

	private GroupShapeContainer startCondition;
	private GroupShapeContainer[] startConditions;
	private GroupShapeContainer[] endConditions;
	private ShapeIdAtom[] groupEvents;

	private ConditionGroup[] children;
	private ParallelStep[] subSteps;

	public ParallelStep(byte[] input, int offset, int length) {
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		// These lists become arrays below, so every array field is empty rather than null when
		// nothing matches.
		final ArrayList<GroupShapeContainer> gsc12 = new ArrayList<>();
		final ArrayList<GroupShapeContainer> gsc34 = new ArrayList<>();
		final ArrayList<ShapeIdAtom> ia = new ArrayList<>();
		final ArrayList<ConditionGroup> cga = new ArrayList<>();
		final ArrayList<ParallelStep> psa = new ArrayList<>();

		// Each child goes to the first branch whose instanceof test matches, so reordering the
		// branches can change where a record lands.
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof ShapeFlagsAtom ) {
				clickTrigger = (ShapeFlagsAtom)childRecords[i];
			} else if( childRecords[i] instanceof TextRecordList ) {
				timingInfo = (TextRecordList)childRecords[i];
			} else if( childRecords[i] instanceof EventTimingGroup ) {
				shapeTarget = (EventTimingGroup)childRecords[i];
			} else if( childRecords[i] instanceof SequenceAtom ) {
				sequence = (SequenceAtom)childRecords[i];
			} else if( childRecords[i] instanceof ShapeContainer ) {
				conditionList = (ShapeContainer)childRecords[i];
			} else if( childRecords[i] instanceof ShapeTextContainer ) {
				motionPath = (ShapeTextContainer)childRecords[i];
			} else if( childRecords[i] instanceof ColorContainer ) {
				animateEffect = (ColorContainer)childRecords[i];
			} else if( childRecords[i] instanceof FillContainer ) {
				colorEffect = (FillContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimingEffect ) {
				transitionEffect = (TimingEffect)childRecords[i];
			} else if( childRecords[i] instanceof ShapeGroupContainer ) {
				setBehavior = (ShapeGroupContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimingGroup ) {
				groupTiming = (TimingGroup)childRecords[i];
			} else if( childRecords[i] instanceof ShapeStyleAtom ) {
				buildTiming = (ShapeStyleAtom)childRecords[i];
			} else if( childRecords[i] instanceof AnchorAtom ) {
				mediaTiming = (AnchorAtom)childRecords[i];
			} else if( childRecords[i] instanceof GroupShapeContainer ) {
				GroupShapeContainer s = (GroupShapeContainer)childRecords[i];
				// The instance value of a GroupShapeContainer decides its role. Instances 2 and 4
				// are start conditions, 3 and 5 are end conditions, and 6 is the single
				// startCondition, where the last one wins. Any other instance is dropped here.
				switch( s.getInstance() ) {
				case 2:
				case 4:
					gsc12.add( s );
					break;
				case 3:
				case 5:
					gsc34.add( s );
					break;
				case 6:
					startCondition = s;
					break;
				default:
					break;
				}
			} else if( childRecords[i] instanceof ShapeIdAtom ) {
				ia.add( (ShapeIdAtom)childRecords[i] );
			} else if( childRecords[i] instanceof ConditionGroup ) {
				cga.add( (ConditionGroup)childRecords[i] );
			} else if( childRecords[i] instanceof ParallelStep ) {
				// Nested ParallelStep children are kept as subSteps. They were already parsed by
				// createChildRecords.
				psa.add( (ParallelStep)childRecords[i] );
			}
		}

		startConditions = gsc12.toArray( new GroupShapeContainer[gsc12.size()] );
		endConditions = gsc34.toArray( new GroupShapeContainer[gsc34.size()] );
		groupEvents = ia.toArray( new ShapeIdAtom[ia.size()] );
		children = cga.toArray( new ConditionGroup[cga.size()] );
		subSteps = psa.toArray( new ParallelStep[psa.size()] );
	}
}
