/*
 * Parses a view-properties part into a ViewProperties tree whose root must be viewPr. A stack of
 * element handlers mirrors the element nesting. Start tags push the child handler that the current
 * top returns for the tag, once it has read its attributes. End tags pop, and character data is
 * passed to the top handler when it is a TextContent.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.timing.ViewProperties;

import java.util.Stack;

import org.xml.sax.Attributes;

public final class ViewPropertiesHandler extends ElementHandler {
	public ViewPropertiesHandler() {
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
		// Characters may arrive in several chunks, and each chunk is passed to setValue
		// separately.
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
					if (!"viewPr".equals(realName)) {
						throw new RuntimeException(localName);
					}

					root = new ViewProperties();
					stack.push(root);

					root.readAttributes(attributes);
					return;
				}
				// Attributes are read before the push, so if newChild or readAttributes throws,
				// the stack is left unchanged.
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
