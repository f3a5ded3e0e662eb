/*
 * Three size constants, Full, Half and Quarter, with no behaviour attached.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Placeholder sizes.
 */
public enum FractionSize {
	Full, Half, Quarter
}
