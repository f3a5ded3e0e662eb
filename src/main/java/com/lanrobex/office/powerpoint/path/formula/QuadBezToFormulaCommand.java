/*
 * Stores four expressions for a quadratic Bezier step.
 */
package com.lanrobex.office.powerpoint.path.formula;

import com.lanrobex.office.powerpoint.path.PathCommand;
import com.lanrobex.office.powerpoint.path.QuadBezToCommand;
import java.util.Map;

final class QuadBezToFormulaCommand extends FormulaCommand {

	private Expression x1;
	private Expression y1;
	private Expression x2;
	private Expression y2;

	public QuadBezToFormulaCommand(Expression x1, Expression y1, Expression x2,
			Expression y2) {
		super();
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	@Override
	public final PathCommand toCommand(Map defs) {
		// The four expressions are evaluated against the current definitions in the order x1, y1,
		// x2, y2 and passed to a new QuadBezToCommand, so changing the guides changes the
		// resulting command.
		return new QuadBezToCommand(x1.evaluate(defs), y1.evaluate(defs), x2
				.evaluate(defs), y2.evaluate(defs));
	}

}
