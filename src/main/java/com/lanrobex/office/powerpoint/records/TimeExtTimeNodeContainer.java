/*
 * Parses a time-node container. The body after the 8-byte header becomes childRecords, and one
 * pass over those children fills the typed fields. TimeConditionContainer children are placed by
 * their instance value rather than by class alone. Repeatable kinds gather into local lists, which
 * become arrays only after the pass ends. Nested TimeExtTimeNodeContainer children make the parsed
 * result a tree of time nodes, with each node holding its own children.
 */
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

	private TimeNodeAtom timeNodeAtom;
	private TimePropertyListContainer timePropertyList;
	private TimeAnimateBehaviorContainer timeAnimateBehavior;
	private SequenceAtom sequence;

	private TimeEffectBehaviorContainer timeEffectBehavior;
	private TimeMotionBehaviorContainer timeMotionBehavior;
	private ColorContainer colorBehavior;
	private TimeScaleBehaviorContainer timeScaleBehavior;
	private TimeSetBehaviorContainer timeSetBehavior;
	private TimeCommandBehaviorContainer timeCommandBehavior;
	private TimeClientVisualElementContainer clientVisualElement;
	private TimeIterateDataAtom timeIterateData;
	private TimeSequenceDataAtom timeSequenceData;

	private TimeConditionContainer startCondition;
	private TimeConditionContainer[] startConditions;
	private TimeConditionContainer[] endConditions;
	private TimeModifierAtom[] timeModifiers;

	private TimeSubEffectContainer[] subEffects;
	/**
	 * Child time nodes are kept in file order. Each one holds its own fields and subSteps, so
	 * walking subSteps recursively visits the whole tree.
	 */
	private TimeExtTimeNodeContainer[] subSteps;

	/**
	 * There is no explicit super() call, so RecordContainer's no-argument constructor runs before
	 * readHeader.
	 */
	public TimeExtTimeNodeContainer(byte[] input, int offset, int length) {
		readHeader( input, offset );
		// childRecords must be set before the loop below, which reads nothing else. For a 60-byte
		// record, the 52 body bytes are split into children.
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
				timeNodeAtom = (TimeNodeAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimePropertyListContainer ) {
				timePropertyList = (TimePropertyListContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeAnimateBehaviorContainer ) {
				timeAnimateBehavior = (TimeAnimateBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof SequenceAtom ) {
				sequence = (SequenceAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimeEffectBehaviorContainer ) {
				timeEffectBehavior = (TimeEffectBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeMotionBehaviorContainer ) {
				timeMotionBehavior = (TimeMotionBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof ColorContainer ) {
				colorBehavior = (ColorContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeScaleBehaviorContainer ) {
				timeScaleBehavior = (TimeScaleBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeSetBehaviorContainer ) {
				timeSetBehavior = (TimeSetBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeCommandBehaviorContainer ) {
				timeCommandBehavior = (TimeCommandBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeClientVisualElementContainer ) {
				clientVisualElement = (TimeClientVisualElementContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeIterateDataAtom ) {
				timeIterateData = (TimeIterateDataAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimeSequenceDataAtom ) {
				timeSequenceData = (TimeSequenceDataAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimeConditionContainer ) {
				TimeConditionContainer s = (TimeConditionContainer)childRecords[i];
				// The instance value of a TimeConditionContainer decides its role. Instances 2 and 4
				// are start conditions, 3 and 5 are end conditions, and 6 is the single
				// startCondition, where the last one wins. Any other instance is dropped here.
				switch( s.getInstance() ) {
				// For example, children with instances 2, 3, 4, 6 and 6 give a startConditions of
				// length 2 and an endConditions of length 1, and startCondition is set to the
				// second instance-6 record.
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
				// Every TimeModifierAtom is kept in the order met, whatever its content.
				ia.add( (TimeModifierAtom)childRecords[i] );
			} else if( childRecords[i] instanceof TimeSubEffectContainer ) {
				cga.add( (TimeSubEffectContainer)childRecords[i] );
			} else if( childRecords[i] instanceof TimeExtTimeNodeContainer ) {
				// Nested TimeExtTimeNodeContainer children are kept as subSteps. They were already parsed by
				// createChildRecords.
				psa.add( (TimeExtTimeNodeContainer)childRecords[i] );
			}
		}

		// toArray with a presized array fills and returns that array, so each field's length
		// equals its list's size, and the length is 0 for an empty list.
		startConditions = gsc12.toArray( new TimeConditionContainer[gsc12.size()] );
		endConditions = gsc34.toArray( new TimeConditionContainer[gsc34.size()] );
		timeModifiers = ia.toArray( new TimeModifierAtom[ia.size()] );
		subEffects = cga.toArray( new TimeSubEffectContainer[cga.size()] );
		// Nothing in the constructor reads these arrays, so the order of these assignments among
		// themselves does not matter.
		subSteps = psa.toArray( new TimeExtTimeNodeContainer[psa.size()] );
	}
}
