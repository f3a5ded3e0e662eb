/*
 * Adds two expressions and divides the sum by a third expression.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

public final class AverageFormula extends Formula {

	private Expression first;
	private Expression second;
	private Expression divisor;

	public AverageFormula(Expression left, Expression right, Expression divisor) {
		super();
		this.first = left;
		this.second = right;
		this.divisor = divisor;
	}

	@Override
	public final double evaluate(Map defs) {
		// With 10, 20 and 2 this gives 15; a zero divisor follows double division and gives
		// infinity or NaN.
		return (first.evaluate(defs) + second.evaluate(defs))
				/ divisor.evaluate(defs);
	}

}
