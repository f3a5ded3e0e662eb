package com.lanrobex.office.powerpoint.style;

/**
 * The properties of a table row.
 */
public final class RowPropertySet extends ParagraphPropertyContainer {
}
