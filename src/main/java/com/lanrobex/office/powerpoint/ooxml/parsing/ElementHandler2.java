/*
 * The contract for element objects in the SAX tree. The handler calls readAttributes once when the
 * element starts, and newChild once for each child start tag, pushing whatever newChild returns.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import org.xml.sax.Attributes;

/**
 * One element of an OOXML part as the SAX handler reads it: it takes its attributes, and creates
 * the element object for each child element by local name.
 */
public abstract class ElementHandler2 {

	public abstract void readAttributes(Attributes attributes);

	/**
	 * @return the element object for the child with the given local name; throws for a child the
	 *         element can not have.
	 */
	public abstract ElementHandler2 newChild(String name);
}
