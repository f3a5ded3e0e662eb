/*
 * The slide size kinds, listed in alphabetical order of their names.
 */
package com.lanrobex.office.powerpoint.model.property;

/**
 * Slide size kinds of the binary format.
 */
public enum SlideSize {
	A4, BANNER, CUSTOM, LETTER, OVERHEAD, SCREEN, THIRTY_FIVE_MM
}
