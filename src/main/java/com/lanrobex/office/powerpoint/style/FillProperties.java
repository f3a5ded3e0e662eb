/*
 * Holds a line dash as an int array of alternating dash and gap lengths, with preset constants and
 * identity matching.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * The dash of a line (ST_PresetLineDashVal): its dashes and gaps in multiples of the line width.
 */
public class FillProperties implements EmptyValue {

	/** No dash set. */
	public static final FillProperties EMPTY = new FillProperties() {
	};
	/**
	 * EMPTY and SOLID are built with no arguments, so both hold an empty array and differ only by
	 * identity.
	 */
	public static final FillProperties SOLID = new FillProperties() {
	};
	/**
	 * DASH is 4 on and 3 off, a pattern 7 long; DASH_DOT adds a dot of 1 and another gap of 3, 11
	 * in all.
	 */
	public static final FillProperties DASH = new FillProperties(4, 3);
	public static final FillProperties DASH_DOT = new FillProperties(4, 3, 1, 3);
	public static final FillProperties DOT = new FillProperties(1, 3);
	public static final FillProperties LG_DASH = new FillProperties(8, 3);
	public static final FillProperties LG_DASH_DOT = new FillProperties(8, 3, 1, 3);
	public static final FillProperties LG_DASH_DOT_DOT = new FillProperties(8, 3, 1, 3, 1, 3);
	public static final FillProperties SYS_DASH = new FillProperties(3, 1);
	public static final FillProperties SYS_DASH_DOT = new FillProperties(3, 1, 1, 1);
	public static final FillProperties SYS_DASH_DOT_DOT = new FillProperties(3, 1, 1, 1, 1, 1);
	public static final FillProperties SYS_DOT = new FillProperties(1, 1);

	private final int[] dashes;

	public FillProperties(int... dashes) {
		// The varargs array is stored as given, so changing it later changes the dash.
		this.dashes = dashes;
	}

	public int[] getDashes() {
		return dashes;
	}

	@Override
	public boolean matches(EmptyValue other) {
		// Identity matching means a new FillProperties(4, 3) does not match DASH.
		return other == this;
	}
}
