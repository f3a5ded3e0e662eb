/*
 * Returns the stored number whatever defs holds, so it needs no guides to be defined.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * A literal value ("val x", or a number operand).
 */
public final class ConstFormula extends Formula {

	private double value;

	public ConstFormula(double value) {
		super();
		this.value = value;
	}

	@Override
	public final double evaluate(Map defs) {
		return value;
	}
}
