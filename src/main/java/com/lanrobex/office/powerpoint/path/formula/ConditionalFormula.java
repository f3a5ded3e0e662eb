/*
 * Selects one of two expressions by the sign of a condition expression and returns only the chosen
 * one.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

public final class ConditionalFormula extends Formula {

	private Expression condition;
	private Expression ifPositive;
	private Expression ifNotPositive;


	public ConditionalFormula(Expression condition, Expression ifPositive,
			Expression ifNegative) {
		super();
		this.condition = condition;
		this.ifPositive = ifPositive;
		this.ifNotPositive = ifNegative;
	}

	@Override
	public final double evaluate(Map defs) {
		// Only a result strictly greater than zero picks ifPositive, so zero, negative values and
		// NaN all take ifNotPositive.
		return (condition.evaluate(defs) > 0.0D ? ifPositive : ifNotPositive)
				.evaluate(defs);
	}

}
