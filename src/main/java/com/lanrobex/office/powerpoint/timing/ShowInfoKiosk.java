/*
 * Holds the restart attribute of a kiosk show setting as a long, defaulting to 300000, and throws
 * for any child element.
 */
package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class ShowInfoKiosk extends ElementHandler2 {

	public long restartPeriod = 300000;

	@Override
	public final void readAttributes(Attributes attributes) {
		String id = attributes.getValue("restart");
		if (id != null) {
			// Non-numeric text makes Long.parseLong throw NumberFormatException.
			restartPeriod = Long.parseLong(id);
		}
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		throw new RuntimeException("Element 'CT_ShowInfoKiosk' sholdn't have child element '" + localName + "'!");
	}

}
