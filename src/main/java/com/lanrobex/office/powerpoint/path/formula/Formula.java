/*
 * Abstract base for guide operators. Each subclass evaluates its operand expressions against defs.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * A guide formula of DrawingML (ST_GeomGuideFormula): an operator over operand expressions.
 */
public abstract class Formula implements Expression {

	public Formula() {
		super();
	}

	@Override
	public abstract double evaluate(Map defs);
}
