/*
 * Builds the default shape frame at class load and exposes it only wrapped in a
 * CharacterProperties.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.resolve.CharacterProperties;

/**
 * The frame of a shape (ids 2001 to 2011: rotation, flips, offset, extent, and a group's child
 * offset and extent).
 */
public class TransformPropertySet extends ParagraphPropertyContainer {

	/** The frame that holds where a shape says nothing: at the origin, empty, not turned. */
	public static final CharacterProperties DEFAULTS;

	static {
		TransformPropertySet frame = new TransformPropertySet();
		frame.set(2001, IndexValue.of(0));
		frame.set(2002, BoolProperty.FALSE);
		frame.set(2003, BoolProperty.FALSE);
		// Ids 2004 to 2011 inclusive, eight entries, all get a zero Width, so offsets and extents
		// start at 0.
		for (int id = 2004; id <= 2011; id++) {
			frame.set(id, Width.of(2, 0));
		}
		DEFAULTS = new CharacterProperties(frame);
	}
}
