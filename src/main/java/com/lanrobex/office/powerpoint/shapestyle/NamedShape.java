/*
 * Named object whose name is read from a FontPropertySet: property 1701 is cast to StringProperty,
 * and its value, passed through Checks.checkNotNull, becomes the name that getShapeName returns.
 */
package com.lanrobex.office.powerpoint.shapestyle;

import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.PPTContext;
import com.lanrobex.office.powerpoint.style.FontPropertySet;
import com.lanrobex.office.powerpoint.style.StringProperty;

public final class NamedShape extends NamedObject {
	private FontPropertySet source;

	public NamedShape(PPTContext context, FontPropertySet source) {
		super(context, Checks.checkNotNull(((StringProperty) source.getProperty(1701)).getValue()));
		this.source = source;
	}

	public final String getShapeName() {
		return getName();
	}
}
