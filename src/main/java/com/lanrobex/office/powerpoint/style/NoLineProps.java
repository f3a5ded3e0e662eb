/*
 * Stands for no fill as one shared instance, which the line defaults set under id 1804; any two
 * NoLineProps match.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * No fill (a shape, line or text that is not drawn).
 */
public final class NoLineProps extends LevelProperty {

	private static final NoLineProps INSTANCE = new NoLineProps();

	private NoLineProps() {
	}

	public static NoLineProps getInstance() {
		return INSTANCE;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		return other instanceof NoLineProps;
	}
}
