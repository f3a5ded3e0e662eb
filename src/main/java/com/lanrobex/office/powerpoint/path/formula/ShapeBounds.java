/*
 * Package-private holder of four text-rectangle expressions that callers set directly.
 */
package com.lanrobex.office.powerpoint.path.formula;

/**
 * The text rectangle of a custom geometry: its left, top, right and bottom edges as expressions.
 */
final class ShapeBounds {

	Expression left;
	Expression top;
	Expression width;
	Expression height;
}
