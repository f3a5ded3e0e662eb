/*
 * Builds a picture shape. create runs the inherited build, which makes a PictureShape through
 * instantiate, and then sets the stored picture fill on it. setBlipFill must be called before
 * create, because its value is only read there.
 */
package com.lanrobex.office.powerpoint.document.shapes;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.elementprops.ShapeElement;
import com.lanrobex.office.powerpoint.elementprops.TextElementFactoryBase;
import com.lanrobex.office.powerpoint.elementprops.PictureShape;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.style.LevelProperty;

/**
 * Makes a picture shape.
 */
public final class PictureBuilder extends TextElementFactoryBase {

	private LevelProperty blipFill;
	private boolean preferRelativeResize;

	public PictureBuilder(SequenceId id, String name) {
		super(id, name);
	}

	@Override
	protected final ShapeElement instantiate(PPTContext context, SequenceId id, String name) {
		return new PictureShape(context, id, name);
	}

	/**
	 * The cast holds because instantiate always returns a PictureShape.
	 */
	public final PictureShape create(PPTContext context) {
		PictureShape picture = (PictureShape) build(context);
		// If setBlipFill was never called, null is passed as the picture fill.
		picture.setPictureFill(blipFill);
		return picture;
	}

	@Override
	public final ShapeElement buildElement(PPTContext context) {
		return create(context);
	}

	/**
	 * Sets the picture, as a fill.
	 */
	public final void setBlipFill(LevelProperty blipFill) {
		this.blipFill = blipFill;
	}

	public final void setPreferRelativeResize(boolean preferRelativeResize) {
		this.preferRelativeResize = preferRelativeResize;
	}
}
