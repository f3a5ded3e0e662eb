package com.lanrobex.office.powerpoint.style;

/**
 * The properties of a placeholder: its kind, index, size and orientation (ids 2101 to 2105).
 */
public final class PlaceholderPropertySet extends ParagraphPropertyContainer {
}
