/*
 * Evaluates both operands and returns the smaller one. Math.min returns NaN if either value is
 * NaN.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * "min x y": the smaller of x and y.
 */
public final class MinFormula extends Formula {

	private Expression x;
	private Expression y;

	public MinFormula(Expression x, Expression y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public final double evaluate(Map defs) {
		return Math.min(x.evaluate(defs), y.evaluate(defs));
	}
}
