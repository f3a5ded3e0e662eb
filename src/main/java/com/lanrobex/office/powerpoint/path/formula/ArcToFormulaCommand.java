/*
 * Stores four expressions for an arc step and turns them into a concrete ArcTo once the
 * definitions are known.
 */
package com.lanrobex.office.powerpoint.path.formula;

import com.lanrobex.office.powerpoint.path.ArcTo;
import com.lanrobex.office.powerpoint.path.PathCommand;
import java.util.Map;

final class ArcToFormulaCommand extends FormulaCommand {

	private Expression left;
	private Expression top;
	private Expression width;
	private Expression height;

	public ArcToFormulaCommand(Expression x1, Expression y1, Expression x2,
			Expression y2) {
		super();
		this.left = x1;
		this.top = y1;
		this.width = x2;
		this.height = y2;
	}

	@Override
	public final PathCommand toCommand(Map defs) {
		// The expressions are evaluated on every call and nothing is cached, so different
		// definitions maps give different arcs.
		return new ArcTo(left.evaluate(defs), top.evaluate(defs), width
				.evaluate(defs), height.evaluate(defs));
	}

}
