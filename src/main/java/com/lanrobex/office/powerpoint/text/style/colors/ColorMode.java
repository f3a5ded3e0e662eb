/*
 * Modes for showing an item in black and white, from full color to hidden.
 */
package com.lanrobex.office.powerpoint.text.style.colors;

/**
 * A <span class="code">ST_BlackWhiteMode</span>.
 * 
 */
public enum ColorMode {
	Color, Automatic, Gray, LightGray, InverseGray, GrayAndWhite, BlackAndGray, BlackAndWhite, Black, White, Hidden,
}
