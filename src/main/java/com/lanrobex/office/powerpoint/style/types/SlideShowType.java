/*
 * Lists the three slide show kinds: Browse, Kiosk and Present.
 */
package com.lanrobex.office.powerpoint.style.types;

/**
 * Slide show kinds.
 */
public enum SlideShowType {
	Browse, Kiosk, Present
}
