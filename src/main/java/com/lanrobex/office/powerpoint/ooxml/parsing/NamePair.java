/*
 * Pairs a namespace URI with a local name as a value key whose equality and hash both use the two
 * parts.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

public final class NamePair {
	public String namespaceUri;
	public String localName;

	public NamePair(String namespaceUri, String localName) {
		this.namespaceUri = namespaceUri;
		this.localName = localName;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NamePair other = (NamePair) obj;
		// Fields are compared null-safely: two pairs with null local names and equal URIs are
		// equal.
		if (localName == null) {
			if (other.localName != null)
				return false;
		} else if (!localName.equals(other.localName))
			return false;
		if (namespaceUri == null) {
			if (other.namespaceUri != null)
				return false;
		} else if (!namespaceUri.equals(other.namespaceUri))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		// Uses the same fields as equals, so equal pairs hash alike; with both fields null the
		// result is 31 * (31 * 1 + 0) + 0 = 961.
		int result = 1;
		result = prime * result + ((localName == null) ? 0 : localName.hashCode());
		result = prime * result + ((namespaceUri == null) ? 0 : namespaceUri.hashCode());
		return result;
	}
	
	@Override
	public final String toString(){
		// Only the local name is shown, and a null one prints as "null" through string
		// concatenation.
		return "" + localName;
	}
}
