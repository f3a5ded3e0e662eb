/*
 * Lists capitalisation modes; None is the default run setting.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Capitalisation of text (ST_TextCapsType).
 */
public enum CapsMode {
	All, None, Small
}
