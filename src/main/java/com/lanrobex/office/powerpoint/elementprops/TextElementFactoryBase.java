/*
 * TextElementFactoryBase adds the geometry, the own fill and line, and three theme references to
 * the collected pieces. build hands them to the element in one setStyle call after the base create
 * has made it.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.path.GeometryHolder;
import com.lanrobex.office.powerpoint.style.IndexedValueBase;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.LinePropertySet;

/**
 * Collects what a shape drawn from a geometry is made of: the geometry, its own fill and line, and
 * its references to the theme's fill, line and font.
 */
public abstract class TextElementFactoryBase extends ElementFactoryBase {

	/**
	 * Each field stays null until its setter runs, and a setter may be called again to replace a
	 * value before build.
	 */
	private GeometryHolder geometry;
	private LevelProperty fill;
	private LinePropertySet line;
	private IndexedValueBase fillReference;
	private IndexedValueBase lineReference;
	private IndexedValueBase fontReference;

	protected TextElementFactoryBase(SequenceId id, String name) {
		super(id, name);
	}

	/**
	 * Makes the shape with what was collected so far.
	 */
	public TextElementBase build(PPTContext context) {
		// The cast needs the subclass's instantiate to return a TextElementBase; any other
		// ShapeElement makes build throw ClassCastException.
		TextElementBase element = (TextElementBase) super.create(context);
		// Values that were never set reach setStyle as null, leaving the element without them.
		element.setStyle(geometry, fill, line, fillReference, lineReference, fontReference);
		return element;
	}

	public final void setGeometry(GeometryHolder geometry) {
		this.geometry = geometry;
	}

	public final void setPropertyValue(LevelProperty fill) {
		this.fill = fill;
	}

	public final void setPropertyCollection(LinePropertySet line) {
		this.line = line;
	}

	public final void setFillReference(IndexedValueBase fillReference) {
		this.fillReference = fillReference;
	}

	public final void setLineReference(IndexedValueBase lineReference) {
		this.lineReference = lineReference;
	}

	public final void setFontReference(IndexedValueBase fontReference) {
		this.fontReference = fontReference;
	}
}
