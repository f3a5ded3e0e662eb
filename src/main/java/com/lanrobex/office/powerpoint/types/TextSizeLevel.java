/*
 * Three size levels, small, medium and large, with no attached data.
 */
package com.lanrobex.office.powerpoint.types;

public enum TextSizeLevel {
	Small, Medium, Large
}
