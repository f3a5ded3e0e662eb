package com.lanrobex.office.powerpoint.model.property;

/**
 * Vertical alignment of text to its font (ST_TextFontAlignType).
 */
public enum FontAlignment {
	Automatic, Baseline, Bottom, Center, Top
}
