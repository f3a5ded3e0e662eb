package com.lanrobex.office.powerpoint.loader;

/**
 * Text base resource holder.
 */
public final class TextHolder extends PartBase {
	private String text;

	public TextHolder(ResourcePath path) {
		super(path);
	}

	/**
	 * Sets holder text.
	 */
	public final void setText(String text) {
		// Null is accepted and stored as is.
		this.text = text;
	}
}
