/*
 * Holds the string value of a trigger runtime node from its required "val" attribute; child
 * elements are rejected.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class TriggerRuntimeNode extends ElementHandler2 {

	public String value;

	@Override
	public void readAttributes(Attributes attrs) {
		String str = attrs.getValue("val");
		// A missing "val" makes new String throw NullPointerException.
		value = new String(str);
	}

	@Override
	public ElementHandler2 newChild(String name) {
		throw new RuntimeException(
				"Element 'CT_TLTriggerRuntimeNode' sholdn't have child element '"
						+ name + "'!");
	}

}
