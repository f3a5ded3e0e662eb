/*
 * Stores six expressions for a cubic Bezier step.
 */
package com.lanrobex.office.powerpoint.path.formula;

import com.lanrobex.office.powerpoint.path.CubicTo;
import com.lanrobex.office.powerpoint.path.PathCommand;
import java.util.Map;

final class CubicBezToFormulaCommand extends FormulaCommand {

	private Expression x1;
	private Expression y1;
	private Expression x2;
	private Expression y2;
	private Expression x3;
	private Expression y3;

	public CubicBezToFormulaCommand(Expression x1, Expression y1,
			Expression x2, Expression y2, Expression x3, Expression y3) {
		super();
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
	}

	@Override
	public final PathCommand toCommand(Map defs) {
		// toCommand evaluates them in the order x1, y1, x2, y2, x3, y3 against the same
		// definitions map and passes the six results to a new CubicTo, so each call reflects the
		// current guide values.
		return new CubicTo(x1.evaluate(defs), y1.evaluate(defs), x2
				.evaluate(defs), y2.evaluate(defs), x3.evaluate(defs), y3
				.evaluate(defs));
	}

}
