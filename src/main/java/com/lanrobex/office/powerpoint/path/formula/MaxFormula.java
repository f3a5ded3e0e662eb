/*
 * Evaluates both operands and returns the larger one. Math.max returns NaN if either value is NaN.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * "max x y": the greater of x and y.
 */
public final class MaxFormula extends Formula {

	private Expression x;
	private Expression y;

	public MaxFormula(Expression x, Expression y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public final double evaluate(Map defs) {
		return Math.max(x.evaluate(defs), y.evaluate(defs));
	}
}
