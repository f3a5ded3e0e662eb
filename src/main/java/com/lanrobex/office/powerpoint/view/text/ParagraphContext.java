/*
 * Holds the bullet width for the line a ParagraphRenderer is drawing.
 */
package com.lanrobex.office.powerpoint.view.text;

final class ParagraphContext {
	float bulletWidth;

	final ParagraphRenderer owner;

	ParagraphContext(ParagraphRenderer owner) {
		super();
		this.owner = owner;
	}
}
