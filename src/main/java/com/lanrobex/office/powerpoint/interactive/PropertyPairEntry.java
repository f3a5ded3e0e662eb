/*
 * Holds a ShapeExtraProperties and an IntPropertyTable as one entry. Both references are final,
 * assigned once and handed back as stored. The same two types open each TextEntry.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * One entry of a property pair record: its extra properties and its int property table.
 */
public final class PropertyPairEntry {

	private final ShapeExtraProperties extraProperties;
	private final IntPropertyTable propertyTable;

	public PropertyPairEntry(ShapeExtraProperties extraProperties, IntPropertyTable propertyTable) {
		this.extraProperties = extraProperties;
		this.propertyTable = propertyTable;
	}

	public final ShapeExtraProperties getExtraProperties() {
		return extraProperties;
	}

	public final IntPropertyTable getPropertyTable() {
		return propertyTable;
	}
}
