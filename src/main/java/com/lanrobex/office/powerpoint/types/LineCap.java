/*
 * Three constants naming how the ends of a line are capped.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Line caps (ST_LineCap).
 */
public enum LineCap {
	Flat, Round, Square
}
