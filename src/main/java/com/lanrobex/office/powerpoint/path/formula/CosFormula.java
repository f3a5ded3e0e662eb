/*
 * Divides the angle operand by 60000 and converts it to radians before taking the cosine. For x =
 * 100 and a = 5400000 the angle is 90 degrees and the result is close to 0.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * "cos x a": x times the cosine of a (a in 60000ths of a degree).
 */
public final class CosFormula extends Formula {

	private Expression x;
	private Expression y;

	public CosFormula(Expression x, Expression y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public final double evaluate(Map defs) {
		return x.evaluate(defs) * Math.cos(Math.toRadians(y.evaluate(defs) / 60000));
	}
}
