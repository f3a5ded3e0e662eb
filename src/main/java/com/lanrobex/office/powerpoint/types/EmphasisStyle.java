/*
 * Lists underline styles, with NONE first, the value the run defaults use; reordering changes each
 * ordinal.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Underline styles (ST_TextUnderlineType), in the order the text renderer tells them apart.
 */
public enum EmphasisStyle {
	NONE, SINGLE, DOUBLE, THICK, DOTTED, DASHED, DOT_DASH, DOT_DOT_DASH, DASHED_LONG, WAVE, WAVE_DOUBLE, WAVE_THICK, DOT_DOT_DASH_THICK, DOT_DASH_THICK, DASHED_THICK, DASHED_LONG_THICK, DOTTED_THICK, WORDS
}
