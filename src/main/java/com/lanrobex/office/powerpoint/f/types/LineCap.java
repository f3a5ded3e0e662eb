package com.lanrobex.office.powerpoint.f.types;

/**
 * Line caps (ST_LineCap).
 */
public enum LineCap {
	Flat, Round, Square
}
