/*
 * PictureShape is a geometry-drawn shape with one extra fill, set by setPictureFill. Its getFill
 * returns only that field, never the fill stored in the base class.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.ids.SequenceId;
import com.lanrobex.office.powerpoint.style.LevelProperty;

/**
 * A picture: a shape filled with its picture.
 */
public final class PictureShape extends TextElementBase {

	/**
	 * Null until setPictureFill is called.
	 */
	private LevelProperty pictureFill;

	public PictureShape(PPTContext context, SequenceId id, String name) {
		super(context, id, name);
	}

	/**
	 * @return the picture fill (a picture reference), or null.
	 */
	public final LevelProperty getFill() {
		return pictureFill;
	}

	public final void setPictureFill(LevelProperty pictureFill) {
		this.pictureFill = pictureFill;
	}
}
