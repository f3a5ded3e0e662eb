package com.lanrobex.office.powerpoint.model.property;

/**
 * Placeholder sizes (ST_PlaceholderSize).
 */
public enum PlaceholderSize {
	Full, Half, Quarter
}
