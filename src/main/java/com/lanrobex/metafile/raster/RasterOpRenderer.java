/*
 * Applies raster operation codes to bitmaps and canvases. render handles fill-only codes by
 * drawing a rectangle and SRCCOPY by a scaled bitmap draw. It sends SRCPAINT and SRCAND to
 * renderTransformed, which works pixel by pixel on the destination bitmap under the canvas matrix
 * and takes its per-pixel op from the shared opsByCode table.
 */
package com.lanrobex.metafile.raster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lanrobex.emf.data.types.RasterOpCode;

import java.util.HashMap;

public final class RasterOpRenderer {
	/**
	 * Static table from raster op code to the per-pixel op; it is filled once when the class loads
	 * and only read afterwards.
	 */
	private static HashMap opsByCode = new HashMap();

	static {
		opsByCode.put(RasterOpCode.SRCPAINT, new SrcPaintOp());
		opsByCode.put(RasterOpCode.SRCAND, new SrcAndOp());
		opsByCode.put(RasterOpCode.SRCERASE, new SrcEraseOp());
		opsByCode.put(RasterOpCode.SRCINVERT, new SrcInvertOp());
		opsByCode.put(RasterOpCode.DSTINVERT, new DstInvertOp());
		opsByCode.put(RasterOpCode.PATINVERT, new PatInvertOp());
		opsByCode.put(RasterOpCode.SRCCOPY, new SrcCopyOp());
	}

	private static RasterOp defaultOp = new SrcCopyOp();

	/**
	 * Rectangles are built as origin plus size: origin (10, 5) with a size of 20 by 8 gives
	 * Rect(10, 5, 30, 13). A null rop3 draws nothing.
	 */
	public static void render(Bitmap srcB, Bitmap destB, Canvas srcC,
			Paint paint, int srcBOriginX, int srcBOriginY, int srcBWidth,
			int srcBHeight, int destBOriginX, int destBOriginY, int destBWidth,
			int destBHeight, RasterOpCode rop3) {
		if (rop3 != null) {
			switch (rop3) {
			case SRCPAINT:
			case SRCAND:
				// Only SRCPAINT and SRCAND read back destination pixels, so they take the bitmap
				// path under the canvas's current matrix.
				renderTransformed(destB, srcC.getMatrix(), srcB, new Rect(
						srcBOriginX, srcBOriginY, srcBOriginX + srcBWidth,
						srcBOriginY + srcBHeight), new Rect(destBOriginX,
						destBOriginY, destBOriginX + destBWidth, destBOriginY
								+ destBHeight), paint, rop3);
				break;
			case BLACKNESS:
				Paint blackPaint = new Paint();
				blackPaint.setColor(Color.BLACK);
				srcC.drawRect(new Rect(destBOriginX, destBOriginY, destBOriginX
						+ destBWidth, destBOriginY + destBHeight), blackPaint);
				break;
			case PATINVERT:
				blackPaint = new Paint(paint);
				// XOR with 0x00FFFFFF flips the red, green and blue bits and keeps alpha, so
				// opaque 0xFF00FF00 becomes 0xFFFF00FF.
				blackPaint.setColor(paint.getColor() ^ 0x00FFFFFF);
				srcC.drawRect(new Rect(destBOriginX, destBOriginY, destBOriginX
						+ destBWidth, destBOriginY + destBHeight), blackPaint);
				break;
			case D:
				break;
			case PATCOPY:
				srcC.drawRect(new Rect(destBOriginX, destBOriginY, destBOriginX
						+ destBWidth, destBOriginY + destBHeight), paint);
				break;
			case SRCCOPY:
				srcC.drawBitmap(srcB, new Rect(srcBOriginX, srcBOriginY,
						srcBOriginX + srcBWidth, srcBOriginY + srcBHeight),
						new Rect(destBOriginX, destBOriginY, destBOriginX
								+ destBWidth, destBOriginY + destBHeight), null);
				break;
			case WHITENESS:
				Paint whitePaint = new Paint();
				whitePaint.setColor(Color.WHITE);
				srcC.drawRect(new Rect(destBOriginX, destBOriginY, destBOriginX
						+ destBWidth, destBOriginY + destBHeight), whitePaint);
				break;
			default:
				String message = String.format(
						"ternary operation %1$s is not implemented", new Object[] { rop3
								.name() });
				// Codes without a case here, DSTINVERT among them, fall back to a plain bitmap
				// draw with the given paint when a source exists.
				if (srcB != null) {
					srcC.drawBitmap(srcB, new Rect(srcBOriginX, srcBOriginY,
							srcBOriginX + srcBWidth, srcBOriginY + srcBHeight),
							new Rect(destBOriginX, destBOriginY, destBOriginX
									+ destBWidth, destBOriginY + destBHeight),
							paint);
				}
			}
		}
	}

	private static void renderTransformed(Bitmap destB, Matrix destMatrix,
			Bitmap srcB, Rect copySrcBounds, Rect dstBounds, Paint paint,
			RasterOpCode rop3) {
		// A missing bitmap, bounds or matrix makes this a no-op; a null copy rectangle means the
		// whole source bitmap.
		if ((destB == null) || (dstBounds == null)
				|| (destMatrix == null) || (srcB == null)) {
			return;
		}
		int defaultColor = 0;
		if (paint != null) {
			defaultColor = paint.getColor();
		}
		Bitmap srcCopy = null;
		Rect src;
		if (copySrcBounds != null) {
			src = copySrcBounds;
		} else {
			src = new Rect(0, 0, srcB.getWidth(), srcB.getHeight());
		}
		Matrix mIn = new Matrix();
		// The inverse maps destination pixels back to source space; a singular matrix, such as one
		// with zero scale, cannot be inverted, so nothing is drawn.
		if (!destMatrix.invert(mIn)) {
			return;
		}
		RectF dstBoundsTransformed = new RectF(dstBounds);
		destMatrix.mapRect(dstBoundsTransformed);
		float[] matrix = new float[9];
		mIn.getValues(matrix);
		float[] dstxy = new float[2];
		// Codes missing from the table fall back to the copy op.
		RasterOp op = (RasterOp) opsByCode.get(rop3);
		if (op == null) {
			op = defaultOp;
		}
		System.currentTimeMillis();
		// Rotating or skewing matrices take this branch: every pixel of destB inside the mapped
		// rectangle is mapped back by the inverse, offset by the dstBounds origin, and combined by
		// the switch below rather than through the op table.
		if (!destMatrix.rectStaysRect()) {
			for (int dstx = 0; dstx < destB.getWidth(); dstx++) {
				for (int dsty = 0; dsty < destB.getHeight(); dsty++) {
					dstxy[0] = dstx;
					dstxy[1] = dsty;

					if (dstBoundsTransformed.contains(dstxy[0], dstxy[1])) {
						mIn.mapPoints(dstxy);
						dstxy[0] -= dstBounds.left;
						dstxy[1] -= dstBounds.top;
						int srcx = (int) dstxy[0];
						int srcy = (int) dstxy[1];
						if (src.contains(srcx, srcy)) {
							int srcPixel = srcB.getPixel(srcx, srcy);
							int dstPixel = destB.getPixel(dstx, dsty);
							switch (rop3) {
							case SRCPAINT:
								dstPixel |= srcPixel;
								break;
							case DSTINVERT:
								dstPixel = dstPixel ^ 0xFFFFFFFF;
								break;
							case PATINVERT:
								dstPixel = ~defaultColor;
								break;
							case SRCINVERT:
								dstPixel = ~srcPixel;
								break;
							case SRCAND:
								dstPixel &= srcPixel;
							}
							destB.setPixel(dstx, dsty, dstPixel);
						}
					}
				}
			}
		} else {
			// For matrices that keep rectangles as rectangles, the source is first scaled into a
			// bitmap the size of dstBounds, so each destination pixel maps to one srcCopy pixel;
			// ARGB_4444 keeps 4 bits per channel.
			srcCopy = Bitmap.createBitmap(dstBounds.width(),
					dstBounds.height(), Bitmap.Config.ARGB_4444);
			Canvas copyCanvas = new Canvas(srcCopy);
			Rect srcCopyBounds = new Rect(0, 0, dstBounds.width(),
					dstBounds.height());
			copyCanvas.drawBitmap(srcB, src, srcCopyBounds, null);
			copyCanvas.setMatrix(destMatrix);
			int dx = 1;
			int dy = 1;
			if (dstBoundsTransformed.left >= dstBoundsTransformed.right) {
				dx = -1;
			}
			if (dstBoundsTransformed.top >= dstBoundsTransformed.bottom) {
				dy = -1;
			}
			float srcy;
			// Both loops start at the floor of the mapped rectangle so that a partly covered first
			// pixel is included; srcy here holds the destination row.
			for (float dstx = (float) Math
					.floor(dstBoundsTransformed.left); dstx < dstBoundsTransformed.right; dstx += dx) {
				for (srcy = (float) Math
						.floor(dstBoundsTransformed.top); srcy < dstBoundsTransformed.bottom; srcy += dy) {
					// Values 0 to 5 of the inverse map the destination pixel, which is then
					// shifted by the dstBounds origin: with the identity and dstBounds at (10,
					// 20), pixel (12, 25) maps to (2, 5).
					float dstXTransformed = matrix[0] * dstx
							+ matrix[1] * srcy + matrix[2] - dstBounds.left;
					float dstYTransformed = matrix[3] * dstx
							+ matrix[4] * srcy + matrix[5] - dstBounds.top;
					// The destination pixel must lie inside destB and the mapped point within
					// srcCopy's bounds.
					if ((dstx >= 0.0F) && (srcy >= 0.0F)
							&& (dstx < destB.getWidth())
							&& (srcy < destB.getHeight())
							&& (dstXTransformed >= 0.0F)
							&& (dstYTransformed >= 0.0F)
							&& (dstXTransformed <= srcCopyBounds.width())
							&& (dstYTransformed <= srcCopyBounds.height())) {
						int destPixel = destB.getPixel((int) dstx,
								(int) srcy);
						int srcPixel = srcCopy.getPixel(
								(int) dstXTransformed,
								(int) dstYTransformed);
						int resultPixel = op.combine(destPixel, srcPixel,
								defaultColor);
						// Pixels that the op leaves unchanged are not written back, which saves a
						// setPixel call.
						if (resultPixel != destPixel) {
							destB.setPixel((int) dstx, (int) srcy,
									resultPixel);
						}
					}
				}
			}
		}
		System.currentTimeMillis();
	}

}
