/*
 * Lists the two pen alignments: centred on the path, or inset.
 */
package com.lanrobex.office.powerpoint.style.types;

/**
 * Pen alignments (ST_PenAlignment).
 */
public enum LineAlignment {
	CENTER, INSET
}
