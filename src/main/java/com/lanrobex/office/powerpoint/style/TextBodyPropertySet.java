package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.resolve.ParagraphProperties;

/**
 * The properties of a text body (ids 1901 to 1921: rotation, wrap, anchor, insets, columns,
 * auto-fit).
 */
public final class TextBodyPropertySet extends ParagraphPropertyContainer {

	/** A text body that says nothing: wrapped, with 0.1 inch side insets. */
	public static final ParagraphProperties DEFAULTS;

	static {
		TextBodyPropertySet body = new TextBodyPropertySet();
		body.set(1902, BoolProperty.FALSE);
		body.set(1906, BoolProperty.TRUE);
		body.set(1907, Width.of(2, 91440));
		body.set(1908, Width.of(2, 45720));
		body.set(1909, Width.of(2, 91440));
		body.set(1910, Width.of(2, 45720));
		DEFAULTS = new ParagraphProperties(body);
	}
}
