package com.lanrobex.office.powerpoint.f.types;

/**
 * Line joins.
 */
public enum LineJoin {
	Bevel, Miter, Round
}
