/*
 * Gives the absolute value of one operand expression, evaluated against the same definitions map.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

public final class AbsFormula extends Formula {

	private Expression operand;

	public AbsFormula(Expression operand) {
		super();
		this.operand = operand;
	}

	@Override
	public final double evaluate(Map defs) {
		return Math.abs(operand.evaluate(defs));
	}

}
