/*
 * Defers a referenced table background fill until a theme is known. resolve returns the theme's
 * getValueAt entry for the stored index unwrapped. getValue converts the kept StyleMatrixReference
 * through ReferenceUtils.toColorValue. InteractionListReader creates it when a table style's
 * background names its fill by reference.
 */
package com.lanrobex.office.powerpoint.shape.convert;

import com.lanrobex.office.powerpoint.drawingml.elements.StyleMatrixReference;
import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.IndexedValueBase;

final class ObjectIndexRef extends IndexedValueBase
{
	final InteractionListReader owner;
	final int index;
	final StyleMatrixReference value;

	ObjectIndexRef(InteractionListReader owner, int index, StyleMatrixReference value)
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
