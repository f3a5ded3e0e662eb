/*
 * Raster op returning the bitwise OR of destination and source.
 */
package com.lanrobex.metafile.raster;

final class SrcPaintOp implements RasterOp {
	@Override
	public final int combine(int x, int y, int c) {
		return x | y;
	}
}
