/*
 * The compound line kinds, listed in alphabetical order of their names.
 */
package com.lanrobex.office.powerpoint.model.property;

/**
 * Compound line kinds (ST_CompoundLine).
 */
public enum CompoundLine {
	DOUBLE_LINES, SINGLE_LINE, THICK_THIN_LINES, THIN_THICK_LINES, THIN_THICK_THIN_LINES
}
