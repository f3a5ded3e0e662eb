/*
 * ElementFactoryBase gathers the pieces of one shape element through its setters and then builds
 * it. create asks the subclass's instantiate for an element with the stored id and name, then
 * copies the hidden flag, frame and placeholder onto it. Lock flags go into a set of edit names
 * that isLocked queries, and create does not copy them. The setters may run in any order before
 * create, and each create call runs instantiate again.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.style.PlaceholderPropertySet;
import com.lanrobex.office.powerpoint.style.ShapePropertySet;
import com.lanrobex.office.powerpoint.text.style.colors.ColorMode;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects what a shape element is made of and makes it: its id and name, frame, placeholder
 * properties, whether it is hidden, and the edits it locks.
 */
public abstract class ElementFactoryBase {

	private final SequenceId id;
	private final String name;
	private boolean hidden;
	private ShapePropertySet shapeProperties;
	private PlaceholderPropertySet placeholder;
	private ColorMode blackWhiteMode;
	/**
	 * Holds the names of the locked edits; a name is either in the set or not, so locking twice is
	 * the same as locking once.
	 */
	private final Set<String> locks = new HashSet<String>();

	protected ElementFactoryBase(SequenceId id, String name) {
		this.id = id;
		this.name = name;
	}

	protected abstract ShapeElement instantiate(PPTContext context, SequenceId id, String name);

	public abstract ShapeElement buildElement(PPTContext context);

	/**
	 * Makes the element with what was collected so far.
	 */
	public ShapeElement create(PPTContext context) {
		ShapeElement element = instantiate(context, id, name);
		element.setHidden(hidden);
		// With no frame set, the element keeps the empty transform it starts with rather than
		// getting null.
		if (shapeProperties != null) {
			element.setTransform(shapeProperties);
		}
		// Passed even when null, so a factory with no placeholder makes an element whose
		// isPlaceholder is false.
		element.setPlaceholder(placeholder);
		return element;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Sets the frame: rotation, flips, offset and extent (ids 2001 to 2011).
	 */
	public final void setShapeProperties(ShapePropertySet shapeProperties) {
		this.shapeProperties = shapeProperties;
	}

	public final void setPlaceholder(PlaceholderPropertySet placeholder) {
		this.placeholder = placeholder;
	}

	public final void setBlackWhiteMode(ColorMode blackWhiteMode) {
		this.blackWhiteMode = blackWhiteMode;
	}

	/**
	 * true adds the edit name and false removes it, so a later call for the same name overrides an
	 * earlier one.
	 */
	private void lock(String edit, boolean locked) {
		if (locked) {
			locks.add(edit);
		} else {
			locks.remove(edit);
		}
	}

	public final boolean isLocked(String edit) {
		return locks.contains(edit);
	}

	public final void setNoGroup() {
		lock("group", true);
	}

	public final void setNoSelect(boolean locked) {
		lock("select", locked);
	}

	public final void setNoRotate(boolean locked) {
		lock("rotate", locked);
	}

	/**
	 * Writes the same rotate entry as setNoRotate, so whichever of the two runs last decides
	 * isLocked("rotate").
	 */
	public final void setNoRotation(boolean locked) {
		lock("rotate", locked);
	}

	public final void setNoChangeAspect(boolean locked) {
		lock("aspect", locked);
	}

	public final void setNoMove(boolean locked) {
		lock("move", locked);
	}

	public final void setNoResize(boolean locked) {
		lock("resize", locked);
	}

	public final void setNoEditPoints(boolean locked) {
		lock("points", locked);
	}

	public final void setNoAdjustHandles(boolean locked) {
		lock("handles", locked);
	}

	public final void setNoChangeArrowheads(boolean locked) {
		lock("arrowheads", locked);
	}

	public final void setNoChangeShapeType(boolean locked) {
		lock("shapeType", locked);
	}

	public final void setNoTextEdit(boolean locked) {
		lock("text", locked);
	}

	public final void setNoCrop(boolean locked) {
		lock("crop", locked);
	}

	public final void setNoUngrouping(boolean locked) {
		lock("ungroup", locked);
	}

	public final void setNoDrilldown(boolean locked) {
		lock("drilldown", locked);
	}
}
