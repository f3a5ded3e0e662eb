/*
 * Converts the angle from 60000ths of a degree to radians. For x = 50 and a = 1800000 the angle is
 * 30 degrees, so the result is about 25.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * "sin x a": x times the sine of a (a in 60000ths of a degree).
 */
public final class SinFormula extends Formula {

	private Expression x;
	private Expression y;

	public SinFormula(Expression x, Expression y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public final double evaluate(Map defs) {
		return x.evaluate(defs) * Math.sin(Math.toRadians(y.evaluate(defs) / 60000));
	}
}
