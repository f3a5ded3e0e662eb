/*
 * Holds a slide show text value; it matches only another TextProperty.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * A text property value of a slide show setting (an action's id).
 */
public final class TextProperty extends StringProperty {

	public TextProperty(String value) {
		super(value);
	}
}
