/*
 * Builds the root shape tree by reusing GroupShapeBuilder's create, which adds the fill and the
 * members. Only instantiate changes, so the object made is a ShapeTree.
 */
package com.lanrobex.office.powerpoint.document.shapes;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.elementprops.ShapeElement;
import com.lanrobex.office.powerpoint.elementprops.ShapeTree;
import com.lanrobex.office.powerpoint.ids.SequenceId;

/**
 * Makes the shape tree of a slide, layout or master.
 */
public final class ShapeTreeBuilder extends GroupShapeBuilder {

	public ShapeTreeBuilder(SequenceId id, String name) {
		super(id, name);
	}

	@Override
	protected final ShapeElement instantiate(PPTContext context, SequenceId id, String name) {
		return new ShapeTree(context, id, name);
	}
}
