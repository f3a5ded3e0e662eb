package com.lanrobex.office.powerpoint.style;

/**
 * The colours and fills of a table part style, resolved against a colour scheme.
 */
public final class ColorProperties extends ParagraphPropertyContainer {
}
