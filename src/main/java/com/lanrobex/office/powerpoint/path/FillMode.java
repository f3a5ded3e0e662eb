/*
 * Six constants a path's fill setting can take; None means no fill at all.
 */
package com.lanrobex.office.powerpoint.path;

/**
 * How a path is filled (DrawingML ST_PathFillMode): not at all, normally, or with the fill colour
 * lightened or darkened.
 */
public enum FillMode {
	None, Norm, Lighten, LightenLess, Darken, DarkenLess
}
