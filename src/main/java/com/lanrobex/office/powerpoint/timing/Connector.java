/*
 * Builds a connector from up to four children: non-visual properties, shape properties, style and
 * a modifiable extension list, each stored in its own field as newChild creates it. It reads no
 * attributes.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.ShapeProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.ShapeStyle;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class Connector extends ElementHandler2 {

	/**
	 * Null until an "nvCxnSpPr" child is seen; the same holds for the other three fields.
	 */
	public ConnectorNonVisual nvCxnSpPr;

	public ShapeProperties spPr;

	public ShapeStyle style;

	public ExtensionListModify extList;

	@Override
	public void readAttributes(Attributes attrs) {
		// no attributes
	}

	@Override
	public ElementHandler2 newChild(String name) {
		if ("nvCxnSpPr".equals(name)) {
			nvCxnSpPr = new ConnectorNonVisual();
			return nvCxnSpPr;
		} else if ("spPr".equals(name)) {
			spPr = new ShapeProperties();
			return spPr;
		} else if ("style".equals(name)) {
			style = new ShapeStyle();
			return style;
		} else if ("extLst".equals(name)) {
			extList = new ExtensionListModify();
			return extList;
		}
		throw new RuntimeException(
				"Element 'CT_Connector' sholdn't have child element '" + name
						+ "'!");
	}
}
