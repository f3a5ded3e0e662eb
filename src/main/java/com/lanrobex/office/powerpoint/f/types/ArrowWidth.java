package com.lanrobex.office.powerpoint.f.types;

/**
 * Arrow head widths.
 */
public enum ArrowWidth {
	Large, Medium, Small
}
