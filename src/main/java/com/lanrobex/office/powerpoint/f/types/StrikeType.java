package com.lanrobex.office.powerpoint.f.types;

/**
 * Strike-through kinds (ST_TextStrikeType).
 */
public enum StrikeType {
	Double, None, Single
}
