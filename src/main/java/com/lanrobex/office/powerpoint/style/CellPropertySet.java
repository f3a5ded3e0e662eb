package com.lanrobex.office.powerpoint.style;

/**
 * The properties of a table cell: margins, fill, anchor, borders, spans (ids 501 to 510).
 */
public final class CellPropertySet extends ParagraphPropertyContainer {
}
