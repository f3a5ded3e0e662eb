/*
 * Holds the drawing commands of one geometry path and the settings a renderer reads for it: the
 * path's own width and height, its fill mode, whether it is stroked, and the extrusion flag.
 * Callers add commands in drawing order and set the attributes, and nothing here checks or changes
 * them. setFill(false) forces FillMode.None, but a later setFillMode call replaces that mode, so
 * the order of these two calls decides the final fill.
 */
package com.lanrobex.office.powerpoint.path;

import java.util.ArrayList;
import java.util.List;

/**
 * One path of a geometry: its commands, its own coordinate space (width and height, or null for the
 * shape's size), its fill mode and whether it is stroked.
 */
public final class PathBuilder {

	/**
	 * Kept in insertion order. getCommands returns this same list, so changes made through it
	 * change the path.
	 */
	private final List<PathCommand> commands = new ArrayList<PathCommand>();
	private Double width;
	private Double height;
	private FillMode fillMode = FillMode.Norm;
	private boolean stroked = true;
	private boolean extrusionOk = true;

	public final void add(PathCommand command) {
		commands.add(command);
	}

	public final List<PathCommand> getCommands() {
		return commands;
	}

	public final void setWidth(Double width) {
		this.width = width;
	}

	public final void setHeight(Double height) {
		this.height = height;
	}

	public final Double getPathWidth() {
		return width;
	}

	public final Double getPathHeight() {
		return height;
	}

	/**
	 * A null mode (a path without a fill attribute) keeps the default, normal fill.
	 */
	public final void setFillMode(FillMode fillMode) {
		this.fillMode = fillMode == null ? FillMode.Norm : fillMode;
	}

	/**
	 * A path that is not filled has the fill mode None; filling leaves the mode as set.
	 */
	public final void setFill(boolean fill) {
		// setFill(true) does nothing here, so a path set to None stays None until setFillMode is
		// called again.
		if (!fill) {
			fillMode = FillMode.None;
		}
	}

	public final FillMode getFillMode() {
		return fillMode;
	}

	public final void setStroke(boolean stroked) {
		this.stroked = stroked;
	}

	public final boolean isStroked() {
		return stroked;
	}

	public final void setExtrusionOk(boolean extrusionOk) {
		this.extrusionOk = extrusionOk;
	}

	public final boolean isExtrusionOk() {
		return extrusionOk;
	}
}
