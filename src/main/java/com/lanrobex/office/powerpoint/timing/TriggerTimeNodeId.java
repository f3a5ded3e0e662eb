/*
 * Holds a trigger's numeric time node id from the required "val" attribute and rejects all
 * children.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class TriggerTimeNodeId extends ElementHandler2 {

	public long value;

	@Override
	public void readAttributes(Attributes attrs) {
		// For example, val="12" gives 12, while an absent or non-numeric value throws
		// NumberFormatException.
		value = Long.parseLong(attrs.getValue("val"));
	}

	@Override
	public ElementHandler2 newChild(String name) {
		throw new RuntimeException(
				"Element 'CT_TLTriggerTimeNodeID' sholdn't have child element '"
						+ name + "'!");
	}
}
