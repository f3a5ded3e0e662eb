package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.ids.SequenceId;

/**
 * A table shape.
 */
public abstract class TableElementBase extends Element3 {

	protected TableElementBase(PPTContext context, SequenceId id, String name) {
		super(context, id, name);
	}
}
