/*
 * Multiplies x by y first and then divides by z, so 200, 3 and 4 give 150. With z = 0, double
 * arithmetic gives infinity, or NaN when x·y is also 0.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * Multiply-divide guide (operator star-slash): x times y, divided by z.
 */
public final class MultiplyDivideFormula extends Formula {

	private Expression x;
	private Expression y;
	private Expression z;

	public MultiplyDivideFormula(Expression x, Expression y, Expression z) {
		super();
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public final double evaluate(Map defs) {
		return x.evaluate(defs) * y.evaluate(defs) / z.evaluate(defs);
	}
}
