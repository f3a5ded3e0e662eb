/*
 * Holds an IndexedValueBase inside a property set, so the value is looked up only once a theme is
 * at hand; resolve passes the theme to the reference on every call.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.shapestyle.ThemePart;

/**
 * A property value that stands for a theme reference until it is resolved against the theme.
 */
public final class LazyValue implements EmptyValue {

	private final IndexedValueBase reference;

	private LazyValue(IndexedValueBase reference) {
		this.reference = reference;
	}

	public static LazyValue of(IndexedValueBase reference) {
		return new LazyValue(reference);
	}

	public final EmptyValue resolve(ThemePart theme) {
		return reference.resolve(theme);
	}

	public final IndexedValueBase getReference() {
		return reference;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		// Matching is on the reference object itself, so two LazyValues over equal but separate
		// references do not match.
		return other instanceof LazyValue && ((LazyValue) other).reference == reference;
	}
}
