/*
 * Builds a SlideMaster tree from SAX events, with a stack of element handlers that mirrors the
 * open elements. The outermost element must be sldMaster and becomes root. Each deeper start tag
 * gets a child from the top handler, which then receives its attributes and is pushed. Each end
 * tag pops, and text reaches the top handler if it is a TextContent.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.timing.SlideMaster;

import java.util.Stack;

import org.xml.sax.Attributes;

public final class SlideMasterHandler extends ElementHandler {
	public SlideMasterHandler() {
		stack = new Stack<ElementHandler2>();
	}

	/**
	 * Without a local name, strips the prefix from the qualified name, so "p:cSld" gives "cSld";
	 * with no colon, indexOf returns -1 and the name is kept whole.
	 */
	private static String localName(String localName, String qName) {
		if (localName != null && !"".equals(localName)) {
			return localName;
		} else if (qName != null) {
			return qName.substring(qName.indexOf(':') + 1);
		} else {
			return "";
		}
	}

	@Override
	public final void characters(char[] chars, int offset, int length) {
		if (TextContent.class.isAssignableFrom(stack.peek().getClass())) {
			String s = new String(chars, offset, length);
			((TextContent) stack.peek()).setValue(s);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if (!"".equals(localName(localName, qName))) {
			stack.pop();
		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		String realName = localName(localName, qName);
		if (!"".equals(realName)) {
			try {
				if (stack.isEmpty()) {
					if (root != null) {
						throw new RuntimeException("What happen?");
					}
					if (!"sldMaster".equals(realName)) {
						throw new RuntimeException(localName);
					}

					root = new SlideMaster();
					stack.push(root);

					root.readAttributes(attributes);
					return;
				}
				ElementHandler2 handler = stack.peek().newChild(realName);
				handler.readAttributes(attributes);
				stack.push(handler);
			} catch (RuntimeException e) {
				for (ElementHandler2 h : stack) {
					System.out.println(h);

				}
				throw e;
			}
		}
	}
}
