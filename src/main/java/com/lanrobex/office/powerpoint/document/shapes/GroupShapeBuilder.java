package com.lanrobex.office.powerpoint.document.shapes;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.elementprops.Element3;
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

	private final List<Element3> children = new ArrayList<Element3>();
	private LevelProperty fill;

	public GroupShapeBuilder(SequenceId id, String name) {
		super(id, name);
	}

	@Override
	protected Element3 instantiate(PPTContext context, SequenceId id, String name) {
		return new GroupShape(context, id, name);
	}

	@Override
	public final GroupShape create(PPTContext context) {
		GroupShape group = (GroupShape) super.create(context);
		group.setFill(fill);
		for (Element3 child : children) {
			group.addChild(child);
		}
		return group;
	}

	@Override
	public final Element3 buildElement(PPTContext context) {
		return create(context);
	}

	public final void setChild(Element3 child) {
		children.add(child);
	}

	/**
	 * Sets the fill the group's members may take.
	 */
	public final void setPropertyValue(LevelProperty fill) {
		this.fill = fill;
	}
}
