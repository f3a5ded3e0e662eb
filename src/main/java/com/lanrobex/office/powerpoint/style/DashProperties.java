/*
 * Builds a custom line dash; null or fewer than two entries gives {1, 0}, a dash without gap.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * A custom dash of a line; without its stops it is drawn solid.
 */
public final class DashProperties extends FillProperties {

	public DashProperties(int[] dashes) {
		super(dashes == null || dashes.length < 2 ? new int[] { 1, 0 } : dashes);
	}
}
