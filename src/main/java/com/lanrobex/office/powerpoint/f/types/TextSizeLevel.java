package com.lanrobex.office.powerpoint.f.types;

/**
 * Listed from smallest to largest.
 */
public enum TextSizeLevel {
	Small, Medium, Large
}
