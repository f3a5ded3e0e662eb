/*
 * Gives the bounding rectangle and index of a frame; MetafileDecoder sizes and sets up rendering
 * from them.
 */
package com.lanrobex.emf.base;

import android.graphics.Rect;

public interface FrameInfo {
	public abstract Rect getBounds();

	public abstract int getIndex();
}
