package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import java.util.ArrayList;

/**
 * Container that sorts its children by class. Single-slot kinds keep the last occurrence,
 * repeatable kinds collect into arrays in file order, and unmatched children stay only in
 * childRecords.
 */
public class TimeExtTimeNodeContainer extends RecordContainer {

	public static final int	TYPE	= 61764;

	private TimeNodeAtom clickTrigger;
	private TimePropertyListContainer timingInfo;
	private TimeAnimateBehaviorContainer shapeTarget;
	private SequenceAtom sequence;

	private TimeEffectBehaviorContainer conditionList;
	private TimeMotionBehaviorContainer motionPath;
	private ColorContainer animateEffect;
	private TimeScaleBehaviorContainer colorEffect;
	private TimeSetBehaviorContainer transitionEffect;
	private TimeCommandBehaviorContainer setBehavior;
	private TimeClientVisualElementContainer groupTiming;
	private TimeIterateDataAtom buildTiming;
	private TimeSequenceDataAtom mediaTiming;

	private TimeConditionContainer startCondition;
	private TimeConditionContainer[] startConditions;
	private TimeConditionContainer[] endConditions;
	private TimeModifierAtom[] groupEvents;

	private TimeSubEffectContainer[] children;
	private TimeExtTimeNodeContainer[] subSteps;

	public TimeExtTimeNodeContainer(byte[] input, int offset, int length) {
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		// These lists become arrays below, so every array field is empty rather than null when
		// nothing matches.
		final ArrayList<TimeConditionContainer> gsc12 = new ArrayList<>();
		final ArrayList<TimeConditionContainer> gsc34 = new ArrayList<>();
		final ArrayList<TimeModifierAtom> ia = new ArrayList<>();
		final ArrayList<TimeSubEffectContainer> cga = new ArrayList<>();
		final ArrayList<TimeExtTimeNodeContainer> psa = new ArrayList<>();

		// Each child goes to the first branch whose instanceof test matches, so reordering the
		// branches can change where a record lands.
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof TimeNodeAtom ) {
				clickTrigger = (TimeNodeAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimePropertyListContainer ) {
				timingInfo = (TimePropertyListContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeAnimateBehaviorContainer ) {
				shapeTarget = (TimeAnimateBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof SequenceAtom ) {
				sequence = (SequenceAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimeEffectBehaviorContainer ) {
				conditionList = (TimeEffectBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeMotionBehaviorContainer ) {
				motionPath = (TimeMotionBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof ColorContainer ) {
				animateEffect = (ColorContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeScaleBehaviorContainer ) {
				colorEffect = (TimeScaleBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeSetBehaviorContainer ) {
				transitionEffect = (TimeSetBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeCommandBehaviorContainer ) {
				setBehavior = (TimeCommandBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeClientVisualElementContainer ) {
				groupTiming = (TimeClientVisualElementContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeIterateDataAtom ) {
				buildTiming = (TimeIterateDataAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimeSequenceDataAtom ) {
				mediaTiming = (TimeSequenceDataAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimeConditionContainer ) {
				TimeConditionContainer s = (TimeConditionContainer)childRecords[i];
				// The instance value of a TimeConditionContainer decides its role. Instances 2 and 4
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
			} else if( childRecords[i] instanceof TimeModifierAtom ) {
				ia.add( (TimeModifierAtom)childRecords[i] );
			} else if( childRecords[i] instanceof TimeSubEffectContainer ) {
				cga.add( (TimeSubEffectContainer)childRecords[i] );
			} else if( childRecords[i] instanceof TimeExtTimeNodeContainer ) {
				// Nested TimeExtTimeNodeContainer children are kept as subSteps. They were already parsed by
				// createChildRecords.
				psa.add( (TimeExtTimeNodeContainer)childRecords[i] );
			}
		}

		startConditions = gsc12.toArray( new TimeConditionContainer[gsc12.size()] );
		endConditions = gsc34.toArray( new TimeConditionContainer[gsc34.size()] );
		groupEvents = ia.toArray( new TimeModifierAtom[ia.size()] );
		children = cga.toArray( new TimeSubEffectContainer[cga.size()] );
		subSteps = psa.toArray( new TimeExtTimeNodeContainer[psa.size()] );
	}
}
