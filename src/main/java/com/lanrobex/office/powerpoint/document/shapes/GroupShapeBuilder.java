/*
 * Collects a group's members and fill. create builds the group through the base factory, then
 * hands it the fill and each member in the order setChild received them. ShapeTreeBuilder reuses
 * this flow and only changes the object that instantiate makes.
 */
package com.lanrobex.office.powerpoint.document.shapes;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.elementprops.ShapeElement;
import com.lanrobex.office.powerpoint.elementprops.ElementFactoryBase;
import com.lanrobex.office.powerpoint.elementprops.GroupShape;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.style.LevelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a group of shapes, with its members in drawing order.
 */
public class GroupShapeBuilder extends ElementFactoryBase {

	/**
	 * Members are kept in insertion order. setChild appends, so a child given twice appears twice.
	 */
	private final List<ShapeElement> children = new ArrayList<ShapeElement>();
	private LevelProperty fill;

	public GroupShapeBuilder(SequenceId id, String name) {
		super(id, name);
	}

	/**
	 * Not final, so a subclass can return another GroupShape kind while create still fills it the
	 * same way.
	 */
	@Override
	protected ShapeElement instantiate(PPTContext context, SequenceId id, String name) {
		return new GroupShape(context, id, name);
	}

	@Override
	public final GroupShape create(PPTContext context) {
		// The cast holds as long as instantiate returns a GroupShape.
		GroupShape group = (GroupShape) super.create(context);
		// The fill is set even when setPropertyValue was never called, in which case null is
		// passed.
		group.setFill(fill);
		for (ShapeElement child : children) {
			group.addChild(child);
		}
		return group;
	}

	@Override
	public final ShapeElement buildElement(PPTContext context) {
		return create(context);
	}

	public final void setChild(ShapeElement child) {
		children.add(child);
	}

	/**
	 * Sets the fill the group's members may take.
	 */
	public final void setPropertyValue(LevelProperty fill) {
		this.fill = fill;
	}
}
