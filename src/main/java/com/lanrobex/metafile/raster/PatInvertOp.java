/*
 * Raster op returning the bitwise inverse of the colour argument.
 */
package com.lanrobex.metafile.raster;

final class PatInvertOp implements RasterOp {
	@Override
	public final int combine(int x, int y, int c) {
		return ~c;
	}
}
