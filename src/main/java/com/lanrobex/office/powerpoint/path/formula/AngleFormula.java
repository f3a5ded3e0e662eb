/*
 * Turns an (x, y) pair of expressions into an angle expressed in 60000ths of a degree.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

public final class AngleFormula extends Formula {

	private Expression x;
	private Expression y;

	public AngleFormula(Expression x, Expression y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public final double evaluate(Map defs) {
		// Math.atan2 takes y first; x = 1, y = 1 gives 45 degrees, which becomes 2700000.
		double b = y.evaluate(defs);
		double a = x.evaluate(defs);
		return Math.toDegrees(Math.atan2(b, a)) * 60000;
	}

}
