/*
 * Three constants for how text that does not fit is handled.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Text overflow kinds (ST_TextVertOverflowType / ST_TextHorzOverflowType).
 */
public enum TextOverflow {
	Clip, Ellipsis, Overflow
}
