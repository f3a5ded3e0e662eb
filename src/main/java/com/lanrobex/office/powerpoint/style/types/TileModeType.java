/*
 * Lists how a gradient continues past its ends: clamped, repeated or mirrored.
 */
package com.lanrobex.office.powerpoint.style.types;

/**
 * How a gradient continues past its ends.
 */
public enum TileModeType {
	Clamp, Repeat, Mirror
}
