/*
 * Wraps another ContextResolvedValue and passes resolve straight to it; matching stays the
 * inherited identity test, so only the same StyleReference object matches.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.PPTContext;

/**
 * The table style of a table as a property value: a style given in the table itself, or one of
 * the presentation's table styles by its id, found when it is used.
 */
public final class StyleReference extends ContextResolvedValue {

	private final ContextResolvedValue reference;

	private StyleReference(ContextResolvedValue reference) {
		this.reference = reference;
	}

	public static StyleReference of(ContextResolvedValue reference) {
		return new StyleReference(reference);
	}

	@Override
	public final EmptyValue resolve(PPTContext context) {
		return reference.resolve(context);
	}
}
