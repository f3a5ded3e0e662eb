/*
 * Six anchor positions combining vertical and horizontal placement; constants only.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Text anchors of a table cell or text box.
 */
public enum TextAnchor {
	BOTTOM_CENTER, BOTTOM_LEFT, CENTER, CENTER_LEFT, TOP_CENTER, TOP_LEFT
}
