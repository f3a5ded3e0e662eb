/*
 * Names the kinds of property set that a styled element carries, each with an XML element name and
 * a numeric type code; getProperties calls select sets by these kinds.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * 不同的property种类
 *
 */
public enum PropertyKind {
	SpanProperties("spanProperties", 0),
	ParagraphProperties("paragraphProperties", 1),
	TableCellProperties("cellProperties", 3),
	TableRowProperties("tableRowProperties", 4), TableProperties(
			"tableProperties", 5);

	private PropertyKind(String xmlName, int typeCode) {
		this.xmlName = xmlName;
		this.typeCode = typeCode;
	}

	private String xmlName;
	private int typeCode;

}
