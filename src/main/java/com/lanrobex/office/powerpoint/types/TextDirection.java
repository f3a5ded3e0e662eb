/*
 * Seven constants for the direction text runs in; no behaviour attached.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Text directions (ST_TextVerticalType).
 */
public enum TextDirection {
	EastAsianVertical, Horizontal, MongolianVerticl, Vertical, Vertical270, WordArtVertical, WordArtVerticalRightToLeft
}
