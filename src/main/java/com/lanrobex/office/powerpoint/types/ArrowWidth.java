/*
 * Lists the three arrow head widths, declared from Large down to Small.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Arrow head widths.
 */
public enum ArrowWidth {
	Large, Medium, Small
}
