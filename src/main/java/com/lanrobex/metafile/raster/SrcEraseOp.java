/*
 * Raster op: the source ANDed with the inverted destination pixel.
 */
package com.lanrobex.metafile.raster;

final class SrcEraseOp implements RasterOp {
	@Override
	public final int combine(int x, int y, int c) {
		return ~x & y;
	}
}
