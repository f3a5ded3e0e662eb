/*
 * Looks up its name in defs and unboxes the Double it finds. A missing name or a null value throws
 * IllegalArgumentException, and a value that is not a Double fails the cast with
 * ClassCastException.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * An operand naming a guide or adjust value defined earlier.
 */
public final class NamedOperand implements Expression {

	private String name;

	public NamedOperand(String name) {
		super();
		this.name = name;
	}

	@Override
	public final double evaluate(Map defs) {
		Double value = (Double) defs.get(name);
		if (value == null) {
			throw new IllegalArgumentException("Undefined guide: " + name);
		}
		return value.doubleValue();
	}
}
