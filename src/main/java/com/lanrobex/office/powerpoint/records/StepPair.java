/*
 * Holds a LevelInfoAtom and the TimeExtTimeNodeContainer that ParaBuildContainer found right after
 * it. Both references are final and are returned as stored.
 */
package com.lanrobex.office.powerpoint.records;

/**
 * A step of a motion list: its step atom and the time node that follows it.
 */
public final class StepPair {

	private final LevelInfoAtom step;
	private final TimeExtTimeNodeContainer node;

	public StepPair(LevelInfoAtom step, TimeExtTimeNodeContainer node) {
		this.step = step;
		this.node = node;
	}

	public final LevelInfoAtom getStep() {
		return step;
	}

	public final TimeExtTimeNodeContainer getNode() {
		return node;
	}
}
