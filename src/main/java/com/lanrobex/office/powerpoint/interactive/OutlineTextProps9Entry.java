/*
 * Made by OutlineTextProps9Container for every header atom that is immediately followed by a
 * StyleTextProp9Atom. Both fields are final and handed back unchanged.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * A range atom and the StyleTextProp9Atom that follows it.
 */
public final class OutlineTextProps9Entry {

	private final OutlineTextPropsHeader9Atom range;
	private final StyleTextProp9Atom texts;

	public OutlineTextProps9Entry(OutlineTextPropsHeader9Atom range, StyleTextProp9Atom texts) {
		this.range = range;
		this.texts = texts;
	}

	public final OutlineTextPropsHeader9Atom getRange() {
		return range;
	}

	public final StyleTextProp9Atom getTexts() {
		return texts;
	}
}
