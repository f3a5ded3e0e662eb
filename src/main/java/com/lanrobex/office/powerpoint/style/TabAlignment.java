/*
 * Lists the four tab stop alignments, ordered by name.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * Tab stop alignments.
 */
public enum TabAlignment {
	Center, Deceimal, Left, Right
}
