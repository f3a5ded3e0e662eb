/*
 * Converts the angle from 60000ths of a degree to radians. For x = 10 and a = 2700000 the angle is
 * 45 degrees, so the result is about 10. Near 90 degrees the result becomes very large.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * "tan x a": x times the tangent of a (a in 60000ths of a degree).
 */
public final class TanFormula extends Formula {

	private Expression x;
	private Expression y;

	public TanFormula(Expression x, Expression y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public final double evaluate(Map defs) {
		return x.evaluate(defs) * Math.tan(Math.toRadians(y.evaluate(defs) / 60000));
	}
}
