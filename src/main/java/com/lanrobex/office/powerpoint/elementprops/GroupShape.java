/*
 * GroupShape is a shape element that holds other elements in the order they were added, plus an
 * optional fill; addChild both lists the child and points its parent at this group.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.style.LevelProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of shapes, in drawing order, with the fill its members may take.
 */
public class GroupShape extends ShapeElement {

	private final List<ShapeElement> children = new ArrayList<ShapeElement>();
	private LevelProperty fill;

	public GroupShape(PPTContext context, SequenceId id, String name) {
		super(context, id, name);
	}

	public final void addChild(ShapeElement child) {
		children.add(child);
		child.setParent(this);
	}

	public final Iterator<ShapeElement> childIterator() {
		// The iterator runs over the group's own list, so calling addChild while iterating makes
		// the next step throw ConcurrentModificationException.
		return children.iterator();
	}

	public final int getChildCount() {
		return children.size();
	}

	public final LevelProperty getFill() {
		return fill;
	}

	public final void setFill(LevelProperty fill) {
		this.fill = fill;
	}
}
