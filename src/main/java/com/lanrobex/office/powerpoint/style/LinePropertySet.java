/*
 * Holds a line's properties by id and wraps a private default set in DEFAULT_CHAIN at class load.
 * Static initializers run in text order, so DEFAULTS is filled before the chain is built; moving
 * DEFAULT_CHAIN above the block would build it from an empty set.
 */
package com.lanrobex.office.powerpoint.style;

import com.lanrobex.office.powerpoint.resolve.ShapeStyleChain;
import com.lanrobex.office.powerpoint.types.LineCap;
import com.lanrobex.office.powerpoint.types.LineJoin;

/**
 * The properties of a line (ids 1801 to 1814: width, compound kind, dash, fill, ends, join, miter
 * limit, cap, alignment).
 */
public final class LinePropertySet extends ParagraphPropertyContainer {

	/** A line that says nothing. */
	public static final LinePropertySet EMPTY = new LinePropertySet();

	private static final LinePropertySet DEFAULTS = new LinePropertySet();

	static {
		// 9525 EMU is three quarters of a point, at 12700 EMU per point.
		DEFAULTS.set(1801, Width.of(2, 9525));
		DEFAULTS.set(1803, FillProperties.SOLID);
		DEFAULTS.set(1804, NoLineProps.getInstance());
		DEFAULTS.set(1811, BulletSizeModeProperty.of(LineJoin.Round));
		DEFAULTS.set(1812, IntProperty.of(800000));
		DEFAULTS.set(1813, BulletSizeModeProperty.of(LineCap.Square));
	}

	/** The chain that ends every chain of line properties. */
	public static final ShapeStyleChain DEFAULT_CHAIN = new ShapeStyleChain(DEFAULTS);
}
