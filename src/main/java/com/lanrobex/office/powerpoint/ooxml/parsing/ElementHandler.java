/*
 * Drives the parse through SAX callbacks. startElement asks newRoot for the first element and asks
 * the top of the stack's newChild for each later one, then lets the new object read its
 * attributes. Character data goes to the top element when it is TextContent. After the parse,
 * getResult returns the root.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of one part: builds the tree of element objects under the part's root element. The
 * stack holds the open elements; each start tag pushes the object its parent creates and each end
 * tag pops it.
 */
public abstract class ElementHandler extends DefaultHandler {

	protected Stack<ElementHandler2> stack = new Stack<ElementHandler2>();
	protected ElementHandler2 root;

	/**
	 * @return the root element object, or null before the root element was read.
	 */
	public final ElementHandler2 getResult() {
		return root;
	}

	/**
	 * Creates the object of the root element; throws for a root the part can not have.
	 */
	protected ElementHandler2 newRoot(String name) {
		throw new RuntimeException(name);
	}

	/**
	 * The local name, or the qualified name without its prefix when the parser gives none.
	 */
	private static String localName(String localName, String qName) {
		if (localName != null && !"".equals(localName)) {
			return localName;
		} else if (qName != null) {
			// For example, "a:tbl" gives "tbl". A name without a colon comes back whole, since
			// indexOf returns -1 and the substring starts at 0.
			return qName.substring(qName.indexOf(':') + 1);
		} else {
			return "";
		}
	}

	@Override
	public void characters(char[] chars, int offset, int length) {
		if (!stack.isEmpty() && stack.peek() instanceof TextContent) {
			((TextContent) stack.peek()).setValue(new String(chars, offset, length));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Only elements that startElement pushed are popped, because both methods skip an element
		// whose name is empty. This keeps the stack in step.
		if (!"".equals(localName(localName, qName))) {
			stack.pop();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		String realName = localName(localName, qName);
		if ("".equals(realName)) {
			return;
		}
		ElementHandler2 handler;
		if (stack.isEmpty()) {
			if (root != null) {
				// An element that starts after the root has closed is refused.
				throw new RuntimeException("Second root element " + realName);
			}
			handler = root = newRoot(realName);
		} else {
			handler = stack.peek().newChild(realName);
		}
		handler.readAttributes(attributes);
		stack.push(handler);
	}
}
