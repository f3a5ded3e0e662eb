/*
 * Holds a short and two property objects for one level. Each is final, set once by the constructor
 * and returned by its getter as the same reference it was given.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * One level of a text master style: its level number, its paragraph properties and its character
 * properties.
 */
public final class PlaceholderEntry {

	private final short type;
	private final ShapeProperties shapeProperties;
	/**
	 * The character-side table; ShapeProperties above holds the paragraph side.
	 */
	private final PropertyTable propertyTable;

	public PlaceholderEntry(short type, ShapeProperties shapeProperties, PropertyTable propertyTable) {
		this.type = type;
		this.shapeProperties = shapeProperties;
		this.propertyTable = propertyTable;
	}

	/**
	 * @return the indent level of this entry.
	 */
	public final short getType() {
		return type;
	}

	public final ShapeProperties getShapeProperties() {
		return shapeProperties;
	}

	public final PropertyTable getPropertyTable() {
		return propertyTable;
	}
}
