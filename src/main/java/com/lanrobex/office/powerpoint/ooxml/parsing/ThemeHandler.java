/*
 * Parses a theme part into an OfficeStyleSheet rooted at the outermost theme element. A handler
 * stack follows the element nesting: start tags push the child handler returned by the current top
 * after it reads its attributes, end tags pop, and text is given to the top handler when it
 * implements TextContent.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.drawingml.elements.OfficeStyleSheet;

import java.util.Stack;

import org.xml.sax.Attributes;

public final class ThemeHandler extends ElementHandler {
	public ThemeHandler() {
		stack = new Stack<ElementHandler2>();
	}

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
		// Uses the same name rule as startElement, so every push has a matching pop.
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
					// An empty stack with root already set means a second top-level element after
					// the first one closed, and it is refused.
					if (root != null) {
						throw new RuntimeException("What happen?");
					}
					if (!"theme".equals(realName)) {
						throw new RuntimeException(localName);
					}

					root = new OfficeStyleSheet();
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
