/*
 * OutlineTextProps11Container creates one of these per header atom directly followed by a
 * StyleTextProp11Atom. Both fields are final and returned as stored.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * A range atom and the StyleTextProp11Atom that follows it.
 */
public final class OutlineTextProps11Entry {

	private final OutlineTextPropsHeader9Atom range;
	private final StyleTextProp11Atom data;

	public OutlineTextProps11Entry(OutlineTextPropsHeader9Atom range, StyleTextProp11Atom data) {
		this.range = range;
		this.data = data;
	}

	public final OutlineTextPropsHeader9Atom getRange() {
		return range;
	}

	public final StyleTextProp11Atom getData() {
		return data;
	}
}
