/*
 * Declares a theme reference: resolve maps it to a value for a given theme, while getValue gives a
 * colour the reference carries.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.shapestyle.ThemePart;

/**
 * A value taken from the theme: {@link #resolve(ThemePart)} gives it for a theme, and
 * {@link #getValue()} gives the colour the reference carries, if any.
 */
public abstract class IndexedValueBase {

	public abstract EmptyValue resolve(ThemePart theme);

	public abstract ColorValue getValue();

	/**
	 * @return a reference that gives the value whatever the theme.
	 */
	public static IndexedValueBase of(final EmptyValue value) {
		// The fixed reference ignores the theme it gets, even null, and carries no colour, so
		// getValue returns null.
		return new IndexedValueBase() {
			@Override
			public EmptyValue resolve(ThemePart theme) {
				return value;
			}

			@Override
			public ColorValue getValue() {
				return null;
			}
		};
	}
}
