/*
 * Three strike-through constants: none, single or double; no behaviour.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Strike-through kinds (ST_TextStrikeType).
 */
public enum StrikeType {
	Double, None, Single
}
