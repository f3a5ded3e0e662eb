/*
 * Three constants naming how line segments meet at a corner.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Line joins.
 */
public enum LineJoin {
	Bevel, Miter, Round
}
