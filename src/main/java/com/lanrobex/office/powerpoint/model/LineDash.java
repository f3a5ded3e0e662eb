/*
 * Names the preset dash styles a line can be drawn with.
 */
package com.lanrobex.office.powerpoint.model;

/**
 * Preset line dashes (ST_PresetLineDashVal).
 */
public enum LineDash {
	DASH, DASH_DOT, DOT, LONG_DASH, LONG_DASH_DOT, LONG_DASH_DOT_DOT, SOLID, SYS_DASH, SYS_DASH_DOT, SYS_DASH_DOT_DOT, SYS_DOT
}
