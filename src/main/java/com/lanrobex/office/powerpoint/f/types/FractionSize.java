package com.lanrobex.office.powerpoint.f.types;

/**
 * Placeholder sizes.
 */
public enum FractionSize {
	Full, Half, Quarter
}
