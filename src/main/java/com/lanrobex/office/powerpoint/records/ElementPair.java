package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;

/**
 * Holds a marker and its start and end values.
 */
public final class ElementPair {

	private MarkerAtom marker;
	private AnimationValue startValue;
	private AnimationValue endValue;

	public ElementPair(final MarkerAtom marker, final AnimationValue s, final AnimationValue e) {
		this.marker = marker;
		this.startValue = s;
		this.endValue = e;
	}

	/**
	 * The value array may be empty, in which case both values stay null.
	 */
	public ElementPair(final MarkerAtom marker, final BinaryRecord[] value) {
		this.marker = marker;
		for( int i = 0; i != value.length; ++i ) {
			if( value[i] instanceof AnimationValue && 0 == value[i].getInstance() ) {
				startValue = (AnimationValue)value[i];
			} else if( value[i] instanceof AnimationValue && 0 != value[i].getInstance() ) {
				endValue = (AnimationValue)value[i];
			}
		}
	}
}
