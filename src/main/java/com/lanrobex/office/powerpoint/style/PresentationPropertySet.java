/*
 * Holds presentation properties by id and reads the slide size from them, falling back to
 * DEFAULTS, 9144000 by 6858000 EMU.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * The properties of a presentation (ids 2201 to 2229: first slide number, slide size, notes size,
 * show settings, default text style).
 */
public final class PresentationPropertySet extends ParagraphPropertyContainer {

	/** A presentation that says nothing: a 10 by 7.5 inch slide numbered from 1. */
	public static final PresentationPropertySet DEFAULTS = new PresentationPropertySet();

	static {
		DEFAULTS.set(2201, BulletTypeProperty.of(1));
		DEFAULTS.set(2202, Width.of(2, 9144000));
		DEFAULTS.set(2203, Width.of(2, 6858000));
	}

	/** The slide width in EMU (2202), from the defaults when unset. */
	public final int getSlideWidth() {
		return size(2202);
	}

	/** The slide height in EMU (2203), from the defaults when unset. */
	public final int getSlideHeight() {
		return size(2203);
	}

	private int size(int id) {
		EmptyValue value = getProperty(id);
		// An unset id gives null, which fails instanceof; Width.AUTO, 0 and negative amounts also
		// fall back, so a width of 0 reads as 9144000. The id must have a Width in DEFAULTS.
		return value instanceof Width && !value.matches(Width.AUTO) && ((Width) value).getAmount() > 0
				? ((Width) value).getAmount()
				: ((Width) DEFAULTS.getProperty(id)).getAmount();
	}
}
