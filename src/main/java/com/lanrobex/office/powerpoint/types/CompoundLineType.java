/*
 * Lists compound line styles, from a single line up to thin-thick-thin.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * 线样式
 */
public enum CompoundLineType {
	SINGLE_LINE, // 单线
	DOUBLE_LINES,
	THICK_THIN_LINES,
	THIN_THICK_LINES,
	THIN_THICK_THIN_LINES
}
