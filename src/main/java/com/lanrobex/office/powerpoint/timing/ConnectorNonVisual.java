/*
 * Gathers a connector's non-visual data from three children (drawing, connector and application
 * properties), each kept in its own field. It reads no attributes and throws RuntimeException for
 * any other child name.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.NonVisualConnectorProperties;
import com.lanrobex.office.powerpoint.drawingml.elements.NonVisualDrawingProps;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class ConnectorNonVisual extends ElementHandler2 {

	public NonVisualDrawingProps cNvPr;

	public NonVisualConnectorProperties cNvCxnSpPr;

	public ApplicationNonVisualDrawingProps nvPr;

	@Override
	public void readAttributes(Attributes attrs) {
		// no attributes
	}

	@Override
	public ElementHandler2 newChild(String name) {
		// Each field is null until its child appears, and a repeated child overwrites the earlier
		// handler.
		if ("cNvPr".equals(name)) {
			cNvPr = new NonVisualDrawingProps();
			return cNvPr;
		} else if ("cNvCxnSpPr".equals(name)) {
			cNvCxnSpPr = new NonVisualConnectorProperties();
			return cNvCxnSpPr;
		} else if ("nvPr".equals(name)) {
			nvPr = new ApplicationNonVisualDrawingProps();
			return nvPr;
		}
		throw new RuntimeException(
				"Element 'CT_ConnectorNonVisual' sholdn't have child element '"
						+ name + "'!");
	}
}
