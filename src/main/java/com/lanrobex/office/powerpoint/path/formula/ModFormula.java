/*
 * Returns √(x² + y² + z²), so the operands 3, 4 and 0 give 5.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * "mod x y z": the length of the vector (x, y, z).
 */
public final class ModFormula extends Formula {

	private Expression x;
	private Expression y;
	private Expression z;

	public ModFormula(Expression x, Expression y, Expression z) {
		super();
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public final double evaluate(Map defs) {
		// Each operand is evaluated twice, once for each factor of its square.
		return Math.sqrt(x.evaluate(defs) * x.evaluate(defs) + y.evaluate(defs) * y.evaluate(defs) + z.evaluate(defs) * z.evaluate(defs));
	}
}
