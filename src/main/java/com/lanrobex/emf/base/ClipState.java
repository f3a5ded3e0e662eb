/*
 * Pairs a Matrix with a clip Rect on a GdiCanvas built from two nulls; the setters store, and the
 * getters return, the very same references.
 */
package com.lanrobex.emf.base;

import android.graphics.Matrix;
import android.graphics.Rect;

public final class ClipState extends GdiCanvas
{
	private Matrix matrix;

	private Rect clipRect;

	public ClipState()
	{
		super(null, null);
	}

	public final void setMatrix2(Matrix matrix)
	{
		this.matrix = matrix;
	}

	public final void setClipRect(Rect src)
	{
		this.clipRect = src;
	}

	public final Rect getClipRect()
	{
		return clipRect;
	}

	public final Matrix getMatrix2()
	{
		return matrix;
	}
}
