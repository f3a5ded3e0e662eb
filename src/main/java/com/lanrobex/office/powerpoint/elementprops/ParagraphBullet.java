/*
 * ParagraphBullet keeps either a fill of its own or an indexed reference, plus a fixed
 * shadeToTitle flag given at construction. getFill prefers the own fill and otherwise resolves the
 * reference against a theme, while getReferenceColor reads the colour the reference carries.
 */
package com.lanrobex.office.powerpoint.elementprops;

import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.IndexedValueBase;
import com.lanrobex.office.powerpoint.style.LevelProperty;

/**
 * The background of a slide, layout or master: a fill of its own, or a background fill of the
 * theme by index.
 */
public final class ParagraphBullet {

	private final PPTContext context;
	private final boolean shadeToTitle;
	private LevelProperty fill;
	private IndexedValueBase reference;

	public ParagraphBullet(PPTContext context, boolean shadeToTitle) {
		this.context = context;
		this.shadeToTitle = shadeToTitle;
	}

	public final void setValue(LevelProperty fill) {
		this.fill = fill;
	}

	public final void setValue(IndexedValueBase reference) {
		this.reference = reference;
	}

	public final boolean isShadeToTitle() {
		return shadeToTitle;
	}

	/**
	 * @return the background fill, found in the theme where the background refers to one; null
	 *         when there is none.
	 */
	public final LevelProperty getFill(ThemePart theme) {
		// An own fill wins even when a reference is also set, since the two setters keep separate
		// fields.
		if (fill != null) {
			return fill;
		}
		if (reference != null && theme != null) {
			EmptyValue value = reference.resolve(theme);
			// A resolved value that is not a LevelProperty counts as no fill, as does a null theme
			// or a missing reference.
			if (value instanceof LevelProperty) {
				return (LevelProperty) value;
			}
		}
		return null;
	}

	/**
	 * @return the colour the background reference carries, or null.
	 */
	public final ColorValue getReferenceColor() {
		return reference == null ? null : reference.getValue();
	}
}
