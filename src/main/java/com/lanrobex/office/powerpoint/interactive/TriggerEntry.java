package com.lanrobex.office.powerpoint.interactive;

/**
 * A range atom and the ShapeListAtom that follows it.
 */
public final class TriggerEntry {

	private final RangeAtom range;
	private final ShapeListAtom shapes;

	public TriggerEntry(RangeAtom range, ShapeListAtom shapes) {
		this.range = range;
		this.shapes = shapes;
	}

	public final RangeAtom getRange() {
		return range;
	}

	public final ShapeListAtom getShapes() {
		return shapes;
	}
}
