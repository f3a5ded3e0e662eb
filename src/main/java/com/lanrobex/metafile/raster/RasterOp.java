/*
 * Combines a destination pixel, a source pixel and a colour into the result pixel.
 */
package com.lanrobex.metafile.raster;

public abstract interface RasterOp {
	public abstract int combine(int destPixel, int srcPixel, int color);
}
