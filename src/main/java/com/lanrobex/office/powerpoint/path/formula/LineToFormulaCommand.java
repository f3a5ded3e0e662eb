/*
 * Stores an x and a y expression and, on each toCommand call, evaluates both against the
 * definitions map to build a new LineTo.
 */
package com.lanrobex.office.powerpoint.path.formula;

import com.lanrobex.office.powerpoint.path.LineTo;
import com.lanrobex.office.powerpoint.path.PathCommand;
import java.util.Map;

final class LineToFormulaCommand extends FormulaCommand {

	private Expression x;
	private Expression y;

	public LineToFormulaCommand(Expression x, Expression y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public final PathCommand toCommand(Map defs) {
		return new LineTo(x.evaluate(defs), y.evaluate(defs));
	}

}
