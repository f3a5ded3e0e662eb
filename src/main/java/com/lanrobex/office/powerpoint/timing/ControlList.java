/*
 * Sorts its children into two lists by element name: "control" goes to controls and
 * "AlternateContent" to alternateContents, each in document order.
 */
package com.lanrobex.office.powerpoint.timing;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.ooxml.parsing.AlternateContent;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class ControlList extends ElementHandler2 {

	public List controls = new ArrayList();

	public List alternateContents = new ArrayList();

	@Override
	public void readAttributes(Attributes attrs) {
		// no attributes
	}

	@Override
	public ElementHandler2 newChild(String name) {
		ElementHandler2 element = null;
		List list = null;
		if ("control".equals(name)) {
			element = new Control();
			list = controls;
		} else if ("AlternateContent".equals(name)) {
			element = new AlternateContent();
			list = alternateContents;
		}
		// Both locals stay null for an unknown name, which falls through to the exception, so an
		// element is created and stored only for the two known names.
		if (list != null && element != null) {
			list.add(element);
			return element;
		}
		throw new RuntimeException(
				"Element 'CT_ControlList' sholdn't have child element '" + name
						+ "'!");
	}

}
