/*
 * Common interface of formulas and named operands, each evaluated against a map of guide values.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * A value of a shape geometry, evaluated against the guide values defined so far (name to Double;
 * "w" and "h" hold the shape's size).
 */
public interface Expression {

	double evaluate(Map defs);
}
