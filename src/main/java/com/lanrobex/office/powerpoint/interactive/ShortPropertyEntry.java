/*
 * Wraps one SmallPropertyTable; TextMasterStyle10Atom creates one per table it parses, in read
 * order.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * One entry of a property array record: its small property table.
 */
public final class ShortPropertyEntry {

	private final SmallPropertyTable propertyTable;

	public ShortPropertyEntry(SmallPropertyTable propertyTable) {
		this.propertyTable = propertyTable;
	}

	public final SmallPropertyTable getPropertyTable() {
		return propertyTable;
	}
}
