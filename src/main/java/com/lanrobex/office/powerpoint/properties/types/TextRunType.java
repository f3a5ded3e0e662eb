/*
 * Two constants for text runs that hold no text. They carry no data.
 */
package com.lanrobex.office.powerpoint.properties.types;

/**
 * Kinds of text runs that hold no text.
 */
public enum TextRunType {
	Br, EmptyText
}
