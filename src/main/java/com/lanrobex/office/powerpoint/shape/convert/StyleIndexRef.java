/*
 * Defers a slide master background given by theme reference until a theme is known. resolve
 * returns the theme's getValueAt entry for the stored index directly. getValue converts the kept
 * StyleMatrixReference with ReferenceUtils.toColorValue. ParagraphStyleReader creates it and
 * passes itself as owner.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.IndexedValueBase;

final class StyleIndexRef extends IndexedValueBase
{
	final ParagraphStyleReader owner;
	final int index;
	final StyleMatrixReference value;

	StyleIndexRef(ParagraphStyleReader owner, int index, StyleMatrixReference value)
	{
		this.owner = owner;
		this.index = index;
		this.value = value;
	}

	@Override
	public final EmptyValue resolve(ThemePart part)
	{
		return part.getValueAt(index);
	}

	@Override
	public final ColorValue getValue()
	{
		return ReferenceUtils.toColorValue(value);
	}
}
