/*
 * Returns the square root of its single operand. A negative value gives NaN, as Math.sqrt does.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * "sqrt x": the square root of x.
 */
public final class SqrtFormula extends Formula {

	private Expression x;

	public SqrtFormula(Expression x) {
		super();
		this.x = x;
	}

	@Override
	public final double evaluate(Map defs) {
		return Math.sqrt(x.evaluate(defs));
	}
}
