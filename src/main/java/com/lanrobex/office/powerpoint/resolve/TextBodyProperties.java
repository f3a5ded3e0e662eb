/*
 * Reads text body column settings, falling back per property to the shared defaults, and exposes
 * the body's default paragraph style. The column getters cast whatever is found, so each relies on
 * its own set or the defaults holding the property with the expected type.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.shared.util.check.Checks;
import com.lanrobex.office.powerpoint.style.BulletTypeProperty;
import com.lanrobex.office.powerpoint.style.PresentationPropertySet;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.ParagraphDefaults;
import com.lanrobex.office.powerpoint.style.ValueHolder;
import com.lanrobex.office.powerpoint.style.Width;

/**
 * Text body getters that fall back to PresentationPropertySet.DEFAULTS when a property is missing.
 */
public final class TextBodyProperties {

	public TextBodyProperties(PresentationPropertySet json) {
		properties = json;
	}

	private PresentationPropertySet properties;

	private EmptyValue findProperty(int id) {

		EmptyValue val = properties.getProperty(id);
		if (val == null) {
			val = PresentationPropertySet.DEFAULTS.getProperty(id);
		}
		return val;
	}

	public int getColumnCount() {
		return ((BulletTypeProperty) findProperty(2201))
				.getValue();
	}

	public int getColumnSpacing() {
		Width val = (Width) findProperty(
				2202);
		// Only a width of type 2 passes the state check and has its amount returned.
		Checks.checkState(val.getType() == 2);
		return val.getAmount();
	}

	public int getColumnWidth() {
		Width val = (Width) findProperty(
				2203);
		Checks.checkState(val.getType() == 2);
		return val.getAmount();
	}

	public ParagraphDefaults getDefaultTextStyle() {
		// Property 2229 is read from this set alone, without the shared defaults; when it is
		// absent, ParagraphDefaults.DEFAULTS stands in.
		ValueHolder val = (ValueHolder) properties
				.getProperty(2229);
		return val != null ? (ParagraphDefaults) val
				.getValue() : ParagraphDefaults.DEFAULTS;
	}
}
