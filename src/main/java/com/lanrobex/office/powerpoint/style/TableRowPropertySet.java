/*
 * Holds a table row's properties, with a shared default row height of zero under 1101.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * The properties of a table row (id 1101: its height).
 */
public final class TableRowPropertySet extends ParagraphPropertyContainer {

	public static final TableRowPropertySet DEFAULTS = new TableRowPropertySet();

	static {
		DEFAULTS.set(1101, Width.of(2, 0));
	}
}
