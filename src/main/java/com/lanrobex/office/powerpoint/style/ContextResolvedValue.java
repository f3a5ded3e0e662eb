/*
 * Declares a value that needs the presentation context to become concrete; callers pass a
 * PPTContext to resolve and use what it returns.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.PPTContext;

/**
 * A value that is found in the presentation when it is used (a table style by its id).
 */
public abstract class ContextResolvedValue implements EmptyValue {

	public abstract EmptyValue resolve(PPTContext context);

	/**
	 * @return a value that resolves to the given value in any presentation.
	 */
	public static ContextResolvedValue of(final EmptyValue value) {
		// The anonymous subclass ignores the context, so resolve gives the captured value for any
		// context, even null.
		return new ContextResolvedValue() {
			@Override
			public EmptyValue resolve(PPTContext context) {
				return value;
			}
		};
	}

	@Override
	public boolean matches(EmptyValue other) {
		// Matching is by identity, so two wrappers of equal values never match.
		return other == this;
	}
}
