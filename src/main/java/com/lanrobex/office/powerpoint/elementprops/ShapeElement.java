/*
 * ShapeElement is the base of every element in a shape tree. It fixes the context, id and name at
 * construction and holds the mutable parent group, frame, placeholder properties and hidden flag.
 * Factories fill these through the setters after making the element, and the group's addChild sets
 * the parent.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.resolve.BulletProperties;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.style.PlaceholderPropertySet;
import com.lanrobex.office.powerpoint.style.TransformPropertySet;

/**
 * An element of a slide's shape tree: its id and name, the group it is in, its frame (offset,
 * extent, rotation, flips), its placeholder properties and whether it is hidden.
 */
public abstract class ShapeElement {

	private final PPTContext context;
	private final SequenceId id;
	private final String name;
	private GroupShape parent;
	/**
	 * Starts as an empty set, so getTransform is not null unless setTransform is given null.
	 */
	private TransformPropertySet transform = new TransformPropertySet();
	private PlaceholderPropertySet placeholder;
	private boolean hidden;

	protected ShapeElement(PPTContext context, SequenceId id, String name) {
		this.context = context;
		this.id = id;
		this.name = name;
	}

	public final PPTContext getContext() {
		return context;
	}

	public final SequenceId getId() {
		return id;
	}

	public final String getLabel() {
		return name;
	}

	public final String getDetail() {
		// Goes through String.valueOf, so a null id gives the text "null" instead of throwing.
		return String.valueOf(id);
	}

	/**
	 * @return the group this element is in.
	 */
	public final GroupShape getParent() {
		return parent;
	}

	public final void setParent(GroupShape parent) {
		this.parent = parent;
	}

	public final TransformPropertySet getTransform() {
		return transform;
	}

	public final void setTransform(TransformPropertySet transform) {
		this.transform = transform;
	}

	/**
	 * @return the placeholder properties; a shape that is no placeholder has none set.
	 */
	public final BulletProperties getPlaceholder() {
		// Never null: without placeholder properties it wraps a new empty set, and each call makes
		// a new wrapper; use isPlaceholder to tell the two cases apart.
		return new BulletProperties(placeholder == null ? new PlaceholderPropertySet() : placeholder);
	}

	public final boolean isPlaceholder() {
		return placeholder != null;
	}

	public final void setPlaceholder(PlaceholderPropertySet placeholder) {
		this.placeholder = placeholder;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [" + name + "]";
	}
}
