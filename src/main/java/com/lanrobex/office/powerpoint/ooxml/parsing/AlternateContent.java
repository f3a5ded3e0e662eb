/*
 * Accepts any attributes and any child, giving each child a fresh AlternateContent. This keeps the
 * handler's stack balanced while nothing is stored.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

import org.xml.sax.Attributes;

/**
 * Markup-compatibility content (mc:AlternateContent, or any element an extension carries): its
 * whole subtree is read and skipped.
 */
public final class AlternateContent extends ElementHandler2 {

	@Override
	public final void readAttributes(Attributes attributes) {
	}

	@Override
	public final ElementHandler2 newChild(String name) {
		return new AlternateContent();
	}
}
