/*
 * Splits the body into child records and scans them once. It keeps one TimeAnimateBehaviorAtom,
 * one TimeAnimationValueListContainer and one ExtensionAtom, plus two TimeVariantAtom values. Each
 * of these two is placed by the atom's instance number, not by its position. Any field whose kind
 * never appears stays null.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Container that picks out a TimeAnimateBehaviorAtom, a TimeAnimationValueListContainer, an ExtensionAtom and two
 * TimeVariantAtom slots chosen by record instance.
 */
public class TimeAnimateBehaviorContainer extends RecordContainer {

	public static final int	TYPE	= 61739;

	private TimeAnimateBehaviorAtom timeAnimateBehaviorAtom;
	private TimeAnimationValueListContainer timeAnimationValueList;
	private TimeVariantAtom fromValue;
	private TimeVariantAtom toValue;
	private ExtensionAtom flag;

	public TimeAnimateBehaviorContainer(byte[] input, int offset, int length) {
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		// For other kinds that repeat, such as two ExtensionAtom children, the later one replaces
		// the earlier one in its field.
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof TimeAnimateBehaviorAtom ) {
				timeAnimateBehaviorAtom = (TimeAnimateBehaviorAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimeAnimationValueListContainer ) {
				timeAnimationValueList = (TimeAnimationValueListContainer)childRecords[i];
			} else if( childRecords[i] instanceof TimeVariantAtom ) {
				final TimeVariantAtom a = ((TimeVariantAtom)childRecords[i]);
				// Instance 1 fills toValue, and instance 2 or 3 fills fromValue. If a slot
				// repeats, the last one wins. Other instances are dropped.
				switch( a.getInstance() ) {
				case 1:
					toValue = a;
					break;
				case 2:
				case 3:
					fromValue = a;
					break;
				default:
					break;
				}
			} else if( childRecords[i] instanceof ExtensionAtom ) {
				flag = (ExtensionAtom)childRecords[i];
			}
		}
	}
}
