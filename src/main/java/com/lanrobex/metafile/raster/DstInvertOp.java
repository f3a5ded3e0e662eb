/*
 * Raster op returning the bitwise inverse of the destination pixel.
 */
package com.lanrobex.metafile.raster;

final class DstInvertOp implements RasterOp {
	@Override
	public final int combine(int x, int y, int c) {
		return ~x;
	}
}
