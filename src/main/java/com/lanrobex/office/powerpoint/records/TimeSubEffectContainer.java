/*
 * Parses a sub-effect container. It builds child records from the body, routes them by class in
 * one pass, and turns the collected condition and modifier lists into arrays at the end. It has no
 * animate, effect, motion, color or scale behavior fields, no iterate or sequence data fields and
 * no nested node list, so such children stay only in childRecords. There is also no startCondition
 * field. TimeExtTimeNodeContainer collects these containers into its subEffects array.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import java.util.ArrayList;

/**
 * Container sorted like TimeExtTimeNodeContainer but narrower. For single-slot kinds the last occurrence wins,
 * and unmatched children stay only in childRecords.
 */
public class TimeSubEffectContainer extends RecordContainer {

	public static final int	TYPE	= 61765;

	private TimeNodeAtom timeNodeAtom;
	private TimePropertyListContainer timePropertyList;
	private SequenceAtom sequence;
	private TimeSetBehaviorContainer timeSetBehavior;
	private TimeCommandBehaviorContainer timeCommandBehavior;
	private TimeClientVisualElementContainer clientVisualElement;

	private TimeConditionContainer[] startConditions;
	private TimeConditionContainer[] endConditions;
	private TimeModifierAtom[] timeModifiers;

	/**
	 * There is no explicit super() call, so RecordContainer's no-argument constructor runs first.
	 */
	public TimeSubEffectContainer(byte[] input, int offset, int length) {
		readHeader( input, offset );
		// For a record of length 48, the children are parsed from the 40 bytes after the header.
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		// These lists become arrays below, so the array fields are empty rather than null when
		// nothing matches.
		final ArrayList<TimeConditionContainer> gsc12 = new ArrayList<>();
		final ArrayList<TimeConditionContainer> gsc34 = new ArrayList<>();
		final ArrayList<TimeModifierAtom> ia = new ArrayList<>();

		// Each child goes to the first branch whose instanceof test matches, so the order of the
		// checks matters.
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof TimeNodeAtom ) {
				timeNodeAtom = (TimeNodeAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimePropertyListContainer ) {
				timePropertyList = (TimePropertyListContainer)childRecords[i];
			} else if( childRecords[i] instanceof SequenceAtom ) {
				sequence = (SequenceAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimeSetBehaviorContainer ) {
				timeSetBehavior = (TimeSetBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeCommandBehaviorContainer ) {
				timeCommandBehavior = (TimeCommandBehaviorContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeClientVisualElementContainer ) {
				clientVisualElement = (TimeClientVisualElementContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeConditionContainer ) {
				final TimeConditionContainer s = (TimeConditionContainer)childRecords[i];
				// Only instance 2 counts as a start condition and only instance 3 as an end
				// condition, unlike TimeExtTimeNodeContainer, which also takes 4 and 5. Any other instance is
				// dropped.
				switch( s.getInstance() ) {
				// For example, conditions with instances 2, 4, 3 and 2 give a startConditions of
				// length 2 and an endConditions of length 1. The instance-4 record is left only in
				// childRecords.
				case 2:
					gsc12.add( s );
					break;
				case 3:
					gsc34.add( s );
					break;
				default:
					break;
				}
			} else if( childRecords[i] instanceof TimeModifierAtom ) {
				// Every TimeModifierAtom is collected in file order, whatever its values.
				ia.add( (TimeModifierAtom)childRecords[i] );
			}
		}

		// toArray with a presized array returns that same array filled, so each field's length
		// equals the number of matches, and it is 0 when there are none.
		startConditions = gsc12.toArray( new TimeConditionContainer[gsc12.size()] );
		endConditions = gsc34.toArray( new TimeConditionContainer[gsc34.size()] );
		timeModifiers = ia.toArray( new TimeModifierAtom[ia.size()] );
	}
}
