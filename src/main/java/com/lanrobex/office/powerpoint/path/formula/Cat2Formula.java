/*
 * Works out x·y/√(y²+z²) through atan2. For x = 10, y = 3 and z = 4 the cosine is 0.6, which gives
 * 6.
 */
package com.lanrobex.office.powerpoint.path.formula;

import java.util.Map;

/**
 * "cat2 x y z": x times the cosine of the angle of the vector (y, z).
 */
public final class Cat2Formula extends Formula {

	private Expression x;
	private Expression y;
	private Expression z;

	public Cat2Formula(Expression x, Expression y, Expression z) {
		super();
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public final double evaluate(Map defs) {
		// atan2(0, 0) is 0, so a zero vector (y = z = 0) returns x itself.
		return x.evaluate(defs) * Math.cos(Math.atan2(z.evaluate(defs), y.evaluate(defs)));
	}
}
