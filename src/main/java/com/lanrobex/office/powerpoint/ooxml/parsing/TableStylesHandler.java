/*
 * Turns SAX events for a table-style part into a TableStyleList tree. A stack of element handlers
 * tracks the open elements, and the outermost element must be tblStyleLst. Each nested start tag
 * asks the top handler for a child handler, passes it the attributes and pushes it. The matching
 * end tag pops it, and character data goes to the top handler only when it is a TextContent.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import com.lanrobex.office.powerpoint.drawingml.elements.TableStyleList;

import java.util.Stack;

import org.xml.sax.Attributes;

public final class TableStylesHandler  extends ElementHandler {
	public TableStylesHandler() {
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
					if (!"tblStyleLst".equals(realName)) {
						throw new RuntimeException(localName);
					}

					root = new TableStyleList();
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
