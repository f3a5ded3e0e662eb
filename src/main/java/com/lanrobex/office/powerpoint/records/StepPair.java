package com.lanrobex.office.powerpoint.records;

/**
 * A step of a motion list: its step atom and the time node that follows it.
 */
public final class StepPair {

	private final StepAtom step;
	private final ParallelStep node;

	public StepPair(StepAtom step, ParallelStep node) {
		this.step = step;
		this.node = node;
	}

	public final StepAtom getStep() {
		return step;
	}

	public final ParallelStep getNode() {
		return node;
	}
}
