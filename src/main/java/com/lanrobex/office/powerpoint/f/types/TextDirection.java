package com.lanrobex.office.powerpoint.f.types;

/**
 * Text directions (ST_TextVerticalType).
 */
public enum TextDirection {
	EastAsianVertical, Horizontal, MongolianVerticl, Vertical, Vertical270, WordArtVertical, WordArtVerticalRightToLeft
}
