package com.lanrobex.office.powerpoint.style;

/**
 * The properties of a table part style: its borders, fills and text colour (ids 2501 to 2513).
 */
public final class HyperlinkProps extends ParagraphPropertyContainer {
}
