package com.lanrobex.office.powerpoint.style;

/**
 * A property set that converters fill in one at a time.
 */
public abstract class ParagraphPropertyContainer extends ColorRef {
}
