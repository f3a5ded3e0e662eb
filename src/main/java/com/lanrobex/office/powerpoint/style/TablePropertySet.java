/*
 * Holds table properties by id, with a shared DEFAULTS set built at class load.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * The properties of a table: right to left (1001), first row (1002), first column (1003), last
 * row (1004), last column (1005), banded rows (1006), banded columns (1007) and its style (1010).
 */
public final class TablePropertySet extends ParagraphPropertyContainer {

	/** The flags 1002 to 1007 default to false. */
	public static final TablePropertySet DEFAULTS = new TablePropertySet();

	static {
		// The loop covers 1002 through 1007, six flags; 1001 and 1010 stay unset, so getProperty
		// gives null for them.
		for (int id = 1002; id <= 1007; id++) {
			DEFAULTS.set(id, BoolProperty.FALSE);
		}
	}
}
