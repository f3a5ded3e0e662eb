/*
 * Stores one sub-path's sizes, fill mode, drawing flags and ordered formula commands, filled in by
 * the formula PathBuilder and read by ShapePath.getPaths.
 */
package com.lanrobex.office.powerpoint.path.formula;

import com.lanrobex.office.powerpoint.path.FillMode;
import java.util.ArrayList;
import java.util.List;

final class SubPath {
	double width;
	double height;
	FillMode kind;
	boolean fill;
	boolean stroke;
	boolean extrusionOk;
	List commands;

	public SubPath() {
		super();
		this.commands = new ArrayList();
		// Fill, stroke and extrusionOk start true, while width and height start at 0 and kind
		// stays null until set.
		this.fill = true;
		this.stroke = true;
		this.extrusionOk = true;
	}
}
