package com.lanrobex.office.powerpoint.f.types;

/**
 * Text overflow kinds (ST_TextVertOverflowType / ST_TextHorzOverflowType).
 */
public enum TextOverflow {
	Clip, Ellipsis, Overflow
}
