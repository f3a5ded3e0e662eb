/*
 * Stateless base type for the commands a PathBuilder stores.
 */
package com.lanrobex.office.powerpoint.path;

/**
 * One drawing command of a geometry path, in the coordinate space of its {@link PathBuilder}.
 */
public abstract class PathCommand {

	protected PathCommand() {
		super();
	}
}
