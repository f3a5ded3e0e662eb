/*
 * Holds a connector's non-visual settings, all taken from children: locking, start and end
 * connections, and extensions. It reads no attributes. Each known child name maps to a fresh
 * handler that is stored in its field and returned, and unknown names throw.
 */
package com.lanrobex.office.powerpoint.drawingml.elements;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

public final class NonVisualConnectorProperties extends ElementHandler2 {

	public ConnectorLocking connectionShapeLocks; // cxnSpLocks
	/**
	 * Both connection ends share the Connection type but come separately from stCxn and endCxn, so
	 * a missing end simply stays null.
	 */
	public Connection startConnection; // stCxn
	public Connection endConnection; // endCxn
	public OfficeArtExtensionList extensions; // extLst

	@Override
	public final void readAttributes(Attributes attributes) {
	}

	@Override
	public final ElementHandler2 newChild(String localName) {
		if ("cxnSpLocks".equals(localName)) {
			this.connectionShapeLocks = new ConnectorLocking();
			return this.connectionShapeLocks;
		}
		if ("stCxn".equals(localName)) {
			this.startConnection = new Connection();
			return this.startConnection;
		}
		if ("endCxn".equals(localName)) {
			this.endConnection = new Connection();
			return this.endConnection;
		}
		if ("extLst".equals(localName)) {
			this.extensions = new OfficeArtExtensionList();
			return this.extensions;
		}

		throw new RuntimeException(
				"Element 'CT_NonVisualConnectorProperties' sholdn't have child element '"
						+ localName + "'!");
	}
}
