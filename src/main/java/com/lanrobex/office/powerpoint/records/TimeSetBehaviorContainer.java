/*
 * Builds child records from its body and makes one pass over them, keeping a reference to a child
 * of each of three classes. TimeExtTimeNodeContainer and TimeSubEffectContainer each hold one of
 * these as timeSetBehavior.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Container whose children are split into a TimeSetBehaviorAtom, a TimeVariantAtom and an ExtensionAtom; any
 * other child stays only in childRecords.
 */
public class TimeSetBehaviorContainer extends RecordContainer {

	public static final int	TYPE	= 61745;

	private TimeSetBehaviorAtom timeSetBehaviorAtom;
	/**
	 * This is filled by any TimeVariantAtom child, whatever its type byte. Unlike
	 * TimeEffectBehaviorContainer, this container makes no getType check.
	 */
	private TimeVariantAtom effectAtom;
	/**
	 * This holds an ExtensionAtom, not the ExtensionRecord kept by the other behavior containers.
	 */
	private ExtensionAtom targetAtom;

	public TimeSetBehaviorContainer(byte[] input, int offset, int length) {
		// The header takes 8 bytes, so children start at offset + 8 and fill length - 8.
		readHeader( input, offset );
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );

		// If a kind appears more than once, the last one wins.
		for( int i = 0; i != childRecords.length; ++i ) {
			if( childRecords[i] instanceof TimeSetBehaviorAtom ) {
				timeSetBehaviorAtom = (TimeSetBehaviorAtom)childRecords[i];
			} else if( childRecords[i] instanceof TimeVariantAtom ) {
				effectAtom = (TimeVariantAtom)childRecords[i];
			} else if( childRecords[i] instanceof ExtensionAtom ) {
				targetAtom = (ExtensionAtom)childRecords[i];
			}
		}
	}
}
