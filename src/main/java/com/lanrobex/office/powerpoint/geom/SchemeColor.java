/*
 * Names of colour scheme slots, used for example as the keys of ThemeBuilder's colour map.
 */
package com.lanrobex.office.powerpoint.geom;

/**
 * Colours of a colour scheme and of the colour map.
 */
public enum SchemeColor {
	Accent1, Accent2, Accent3, Accent4, Accent5, Accent6, Background1, Background2, Dark1, Dark2, Hyperlink, HyperlinkFollowed, Light1, Light2, StyleColor, Text1, Text2
}
