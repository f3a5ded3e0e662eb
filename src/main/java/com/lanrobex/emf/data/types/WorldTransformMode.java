/*
 * Maps a stored mode code to its constant.
 */
package com.lanrobex.emf.data.types;

/**
 * How MODIFYWORLDTRANSFORM combines its matrix with the world transform.
 */
public enum WorldTransformMode
{
	MWT_IDENTITY(1), MWT_LEFTMULTIPLY(2), MWT_RIGHTMULTIPLY(3), MWT_SET(4);

	private final int value;

	WorldTransformMode(int value)
	{
		this.value = value;
	}

	/**
	 * Codes run from 1 to 4; 0 or anything above 4 returns null, so callers must handle a null
	 * mode.
	 */
	public static WorldTransformMode fromCode(int code)
	{
		for (WorldTransformMode mode : values())
		{
			if (mode.value == code)
				return mode;
		}
		return null;
	}
}
