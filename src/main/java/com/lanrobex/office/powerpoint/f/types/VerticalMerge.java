package com.lanrobex.office.powerpoint.f.types;

/**
 * Vertical merge states of a table cell.
 */
public enum VerticalMerge {
	FIRSTMERGED, SUBMERGED
}
