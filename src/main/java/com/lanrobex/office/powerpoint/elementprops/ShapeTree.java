/*
 * ShapeTree is a group shape used as the root of a drawing's shapes; it adds nothing to GroupShape
 * beyond its own type.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.ids.SequenceId;

/**
 * The shape tree of a slide, layout or master: the group at its root.
 */
public final class ShapeTree extends GroupShape {

	public ShapeTree(PPTContext context, SequenceId id, String name) {
		super(context, id, name);
	}
}
