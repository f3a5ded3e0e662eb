/*
 * Immutable holder of one ParagraphPropertySet, set at construction and returned unchanged by its
 * getter.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * One row of a binary data list: its paragraph properties.
 */
public final class BinaryDataEntry {

	private final ParagraphPropertySet properties;

	public BinaryDataEntry(ParagraphPropertySet properties) {
		this.properties = properties;
	}

	public final ParagraphPropertySet getProperties() {
		return properties;
	}
}
