/*
 * Holds a language tag string; it matches only another LanguageProperty.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * The language of a text property (a language tag).
 */
public final class LanguageProperty extends StringProperty {

	public LanguageProperty(String value) {
		super(value);
	}
}
