/*
 * Callback through which a parsed element is handed its character data.
 */
package com.lanrobex.office.powerpoint.ooxml.parsing;

/**
 * An element with text content; the text arrives in one or more chunks.
 */
public interface TextContent {

	void setValue(String text);
}
