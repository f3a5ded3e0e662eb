package com.lanrobex.office.powerpoint.style;

/**
 * The properties of a shape's frame (ids 2001 to 2011).
 */
public final class ShapePropertySet extends TransformPropertySet {
}
