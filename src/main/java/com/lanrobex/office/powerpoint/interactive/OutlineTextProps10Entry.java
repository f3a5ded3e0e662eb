/*
 * Built by OutlineTextProps10Container for each header atom directly followed by a
 * StyleTextProp10Atom. Both references are final, set once and returned as stored.
 */
package com.lanrobex.office.powerpoint.interactive;

/**
 * A range atom and the StyleTextProp10Atom that follows it.
 */
public final class OutlineTextProps10Entry {

	private final OutlineTextPropsHeader9Atom range;
	private final StyleTextProp10Atom shapes;

	public OutlineTextProps10Entry(OutlineTextPropsHeader9Atom range, StyleTextProp10Atom shapes) {
		this.range = range;
		this.shapes = shapes;
	}

	public final OutlineTextPropsHeader9Atom getRange() {
		return range;
	}

	public final StyleTextProp10Atom getShapes() {
		return shapes;
	}
}
