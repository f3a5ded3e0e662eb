/*
 * Takes the value stored under id 2513 in a ColorProperties set, which must be a LazyValue,
 * resolves it against the ThemePart given at construction, and returns it as a LevelProperty. It
 * returns null when there is no set or no value.
 */
package com.lanrobex.office.powerpoint.resolve;

import com.lanrobex.office.powerpoint.shapestyle.ThemePart;
import com.lanrobex.office.powerpoint.style.ColorProperties;
import com.lanrobex.office.powerpoint.style.LazyValue;
import com.lanrobex.office.powerpoint.style.LevelProperty;
import com.lanrobex.office.powerpoint.style.ColorRef;

/**
 * Resolves property 2513 of a property set against a color scheme.
 */
public final class ColorResolver {
	private ColorProperties properties;
	private ThemePart colorScheme;

	public ColorResolver(ColorProperties properties, ThemePart colorScheme) {
		this.properties = properties;
		this.colorScheme = colorScheme;
	}

	public final LevelProperty getColor() {
		// The assignment compiles because ColorProperties is a ColorRef. A null set is treated the
		// same as a missing property.
		ColorRef propSet = properties;
		LazyValue lazyValue = (LazyValue) (propSet != null ? propSet.getProperty(2513) : null);
		if(lazyValue != null){
			// The value is resolved again on every call; nothing is cached.
			return (LevelProperty)lazyValue.resolve(colorScheme);
		}
		return null;
	}
}
