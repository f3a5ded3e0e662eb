/*
 * Wraps a ColorRef and matches another holder when the two wrapped references are equal by equals.
 */
package com.lanrobex.office.powerpoint.style;

public class ValueHolder implements EmptyValue {
	
	protected ColorRef value;

	public ValueHolder(ColorRef value) {
		this.value = value;
	}
	
	public static ValueHolder of(ColorRef value) {
		return new ValueHolder(value);
	}

	public final ColorRef getValue() {
		return value;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		if (other instanceof ValueHolder) {
			ValueHolder otherRef = (ValueHolder) other;
			// Calls equals on the other holder's value, so a holder with a null value throws here
			// when it is passed as other.
			return otherRef.value.equals(value);
		} else {
			return false;
		}		
	}

	@Override
	public String toString() {
		return "[" + value + "]";
	}

}
