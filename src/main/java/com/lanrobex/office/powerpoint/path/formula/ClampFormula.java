/*
 * Returns the value expression limited to the range from min to max, with every operand evaluated
 * against the same definitions.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

public final class ClampFormula extends Formula {

	private Expression min;
	private Expression value;
	private Expression max;

	public ClampFormula(Expression min, Expression value, Expression max) {
		super();
		this.min = min;
		this.value = value;
		this.max = max;
	}

	@Override
	public final double evaluate(Map defs) {
		Expression e;
		// The lower bound is checked first, so when min exceeds max, a value below min still
		// yields min; with min 0, value 150 and max 100 the result is 100.
		if (value.evaluate(defs) < min.evaluate(defs)) {
			e = min;
		} else if (value.evaluate(defs) > max.evaluate(defs)) {
			e = max;
		} else {
			e = value;
		}
		return e.evaluate(defs);
	}

}
