/*
 * Built by StyleTextProp9Atom once per parsed triple, with the parts in the order the bytes were
 * read. The three references are final, assigned once and returned as stored.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * One entry of a text list: extra properties, int property table and paragraph properties.
 */
public final class TextEntry {

	private final ShapeExtraProperties extraProperties;
	private final IntPropertyTable propertyTable;
	/**
	 * The last part read for an entry; its byte count closes the triple.
	 */
	private final ParagraphPropertySet paragraphProperties;

	public TextEntry(ShapeExtraProperties extraProperties, IntPropertyTable propertyTable,
			ParagraphPropertySet paragraphProperties) {
		this.extraProperties = extraProperties;
		this.propertyTable = propertyTable;
		this.paragraphProperties = paragraphProperties;
	}

	public final ShapeExtraProperties getExtraProperties() {
		return extraProperties;
	}

	public final IntPropertyTable getPropertyTable() {
		return propertyTable;
	}

	public final ParagraphPropertySet getParagraphProperties() {
		return paragraphProperties;
	}
}
