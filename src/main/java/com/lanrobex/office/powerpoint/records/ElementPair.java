/*
 * Pairs one animation value marker with a start and end variant atom, given directly or picked
 * from a record array by instance number.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;

public final class ElementPair {

	private TimeAnimationValueAtom marker;
	private TimeVariantAtom startValue;
	private TimeVariantAtom endValue;

	public ElementPair(final TimeAnimationValueAtom marker, final TimeVariantAtom s, final TimeVariantAtom e) {
		this.marker = marker;
		this.startValue = s;
		this.endValue = e;
	}

	public ElementPair(final TimeAnimationValueAtom marker, final BinaryRecord[] value) {
		this.marker = marker;
		for( int i = 0; i != value.length; ++i ) {
			// Instance 0 sets the start value, any other instance the end; later matches overwrite
			// earlier ones, other records are skipped, and an unmatched field stays null.
			if( value[i] instanceof TimeVariantAtom && 0 == value[i].getInstance() ) {
				startValue = (TimeVariantAtom)value[i];
			} else if( value[i] instanceof TimeVariantAtom && 0 != value[i].getInstance() ) {
				endValue = (TimeVariantAtom)value[i];
			}
		}
	}
}
