/*
 * Only fixes the type code; all behaviour is inherited from UnsupportedRecord.
 */
package com.lanrobex.emf.wmf.records;

/**
 * META_ANIMATEPALETTE: palette entries change; colours are drawn as RGB, so nothing changes.
 */
public final class AnimatePaletteRecord extends UnsupportedRecord
{
	public AnimatePaletteRecord()
	{
		super(0x0436);
	}
}
