/*
 * The three lengths an arrow head at a line end can have.
 */
package com.lanrobex.office.powerpoint.model.property;

/**
 * Arrow head lengths.
 */
public enum ArrowLength {
	Large, Medium, Small
}
