/*
 * Three gradient path shade constants; values only, with no behaviour.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Path shade kinds of a gradient (ST_PathShadeType).
 */
public enum GeometryType {
	Circle, Rectangle, Shape
}
