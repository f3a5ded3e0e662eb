/*
 * Lets callers get a ColorMap without knowing the owner's concrete type.
 */
package com.lanrobex.office.powerpoint.geom;

/**
 * Something that has a colour map: a theme, or a slide, layout or master through its theme.
 */
public interface ColorMapSource {

	ColorMap getStyleInfo();
}
