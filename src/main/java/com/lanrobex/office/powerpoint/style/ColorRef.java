/*
 * Stores property values in a map from int id to EmptyValue, and every property set derives from
 * it. set adds or replaces the value for an id, and getProperty returns null for an id never set.
 * The LinkedHashMap keeps ids in the order they were first set, and toString prints them in that
 * order.
 */
package com.lanrobex.office.powerpoint.style;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of property values by property id: the properties of a shape, a paragraph, a run of text,
 * a line, a table cell, a font or a presentation. A set is held as a value by a
 * {@link ValueHolder}. Sets are kept in sorted block lists, which hold Serializable elements.
 */
public abstract class ColorRef implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<Integer, EmptyValue> properties = new LinkedHashMap<Integer, EmptyValue>();

	/**
	 * @return the value set for the id, or null.
	 */
	public EmptyValue getProperty(int id) {
		return properties.get(id);
	}

	public final void set(int id, EmptyValue value) {
		// A null value is stored as null, which getProperty cannot tell apart from an id never
		// set.
		properties.put(id, value);
	}

	public final boolean isEmpty() {
		return properties.isEmpty();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + properties;
	}
}
