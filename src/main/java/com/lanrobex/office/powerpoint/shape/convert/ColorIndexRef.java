/*
 * Defers a themed line reference until a theme is known. resolve looks the stored index up with
 * the theme's getColor and wraps the result in a ValueHolder. getValue converts the kept
 * StyleMatrixReference through ReferenceUtils.toColorValue. InteractionListReader creates it for
 * cell borders that are given by reference.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.IndexedValueBase;
import com.lanrobex.office.powerpoint.style.ValueHolder;

final class ColorIndexRef extends IndexedValueBase
{
	final InteractionListReader owner;
	final int index;
	final StyleMatrixReference value;

	ColorIndexRef(InteractionListReader owner, int index, StyleMatrixReference value)
	{
		this.owner = owner;
		this.index = index;
		this.value = value;
	}

	@Override
	public final EmptyValue resolve(ThemePart part)
	{
		return ValueHolder.of(part.getColor(index));
	}

	@Override
	public final ColorValue getValue()
	{
		return ReferenceUtils.toColorValue(value);
	}
}
