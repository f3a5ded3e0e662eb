/*
 * Evaluates augend plus addend minus subtrahend against one definitions map; for example 10 + 5 -
 * 3 gives 12.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

public final class AddSubFormula extends Formula {

	private Expression augend;
	private Expression addend;
	private Expression subtrahend;

	public AddSubFormula(Expression base, Expression add, Expression sub) {
		super();
		this.augend = base;
		this.addend = add;
		this.subtrahend = sub;
	}

	@Override
	public final double evaluate(Map defs) {
		// The operands are evaluated left to right, so any lookups happen in this order.
		return augend.evaluate(defs) + addend.evaluate(defs)
				- subtrahend.evaluate(defs);
	}

}
