/*
 * Holds one shared property container that serves as the fallback for table cells.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * The properties of a table cell where the cell says nothing: 0.1 inch side margins, 0.05 inch
 * top and bottom margins, no fill.
 */
public final class BasePropertyDefaults extends ParagraphPropertyContainer {

	/**
	 * The static block fills this instance once, at class initialisation, before any code can read
	 * it.
	 */
	public static final BasePropertyDefaults DEFAULTS = new BasePropertyDefaults();

	static {
		DEFAULTS.set(501, Width.of(2, 0));
		DEFAULTS.set(506, NoLineProps.getInstance());
		DEFAULTS.set(507, Width.of(2, 45720));
		DEFAULTS.set(508, Width.of(2, 45720));
		DEFAULTS.set(509, Width.of(2, 91440));
		DEFAULTS.set(510, Width.of(2, 91440));
	}
}
