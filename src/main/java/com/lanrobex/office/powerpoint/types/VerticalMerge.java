/*
 * Two constants for a table cell's vertical merge state; no behaviour.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Vertical merge states of a table cell.
 */
public enum VerticalMerge {
	FIRSTMERGED, SUBMERGED
}
