/*
 * TableElementBase is the abstract shape element kind for tables; it only passes its constructor
 * arguments on to ShapeElement.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.ids.SequenceId;

/**
 * A table shape.
 */
public abstract class TableElementBase extends ShapeElement {

	protected TableElementBase(PPTContext context, SequenceId id, String name) {
		super(context, id, name);
	}
}
