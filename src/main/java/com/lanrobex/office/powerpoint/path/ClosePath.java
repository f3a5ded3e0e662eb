/*
 * A data-free path command; only its type matters, and toString prints its bare name.
 */
package com.lanrobex.office.powerpoint.path;

/**
 * Closes the current sub-path back to its start point.
 */
public final class ClosePath extends PathCommand {

	public ClosePath() {
		super();
	}

	@Override
	public final String toString() {
		return "ClosePath";
	}
}
