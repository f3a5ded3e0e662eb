/*
 * Plays GDI-style drawing state and operations onto an Android Canvas that wraps a target Bitmap.
 * A caller sets the frame bounds, and optionally calls useDeviceBounds, before setBitmap.
 * setBitmap creates the Canvas, captures its starting matrix, builds default paints, and calls
 * applyMapping and resetClip. Records change the mapping fields (map mode, window and viewport
 * origins and extents) and then call applyMapping to rebuild the canvas matrix. fillPath and
 * strokePath either append to the open path buffer or draw with the current raster op, while save
 * and restore push and pop ClipState snapshots on stateStack.
 */
package com.lanrobex.emf.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;

import com.lanrobex.metafile.emf.enums.MapMode;
import com.lanrobex.metafile.emf.enums.RasterOp;
import com.lanrobex.emf.records.types.TextAlignFlag;
import com.lanrobex.wmf.dib.TextOutData;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.stream.ImageInfo;
import com.lanrobex.emf.stream.StreamReader;

import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

public class GdiCanvas implements RenderTarget {

	private Rect windowRect;
	private float[] matrixValues;
	/**
	 * Object table keyed by slot number; addItem hands out the lowest slot that is absent or holds
	 * null, so freed slots get reused.
	 */
	protected HashMap objects;
	private Canvas canvas;
	private Bitmap bitmap;
	/**
	 * ClipState snapshots pushed by save and popped by restore, last in first out.
	 */
	Stack stateStack;
	/**
	 * When true, fillPath tiles pattern inside the path instead of filling with brushPaint;
	 * setBitmapData turns it on and setBrushPaint turns it off.
	 */
	private boolean hasPattern;
	private Bitmap pattern;
	/**
	 * Device pixels per logical unit on each axis; applyMapping recomputes both from the canvas
	 * size and the chosen source rectangle.
	 */
	private float scaleX;
	private float scaleY;
	private Point viewportOrg;
	private Point windowOrg;
	private Rect viewportExt;
	private Rect windowExt;
	private RasterOp rop;
	private int textAlignMode;
	private float textEscapement;
	private float textOrientation;
	/**
	 * While true, fills and strokes of any path other than pathBuffer are appended to pathBuffer
	 * instead of drawn.
	 */
	private boolean pathOpen;
	private int frameIndex;
	private Paint strokePaint;
	private Paint brushPaint;
	private int flags;
	private int backgroundMode;
	private int bkColor;
	private int textColor;
	private Path pathBuffer;
	private Path currentPath;
	private Path.FillType fillType;
	protected TextPaint textPaint;
	private MapMode mapMode;
	/**
	 * Canvas matrix taken right after the Canvas is created; applyMapping always starts from it,
	 * so repeated mappings replace each other instead of compounding.
	 */
	private Matrix baseMatrix;
	/**
	 * Optional matrix applied to path geometry just before drawing; it transforms the caller's
	 * Path object in place.
	 */
	private Matrix transform;
	private ImageInfo config;
	/**
	 * Cast to StreamReader in fillBoundsFromDevice to read its min and max coordinates, so it must
	 * be one whenever device bounds are used.
	 */
	private DataReader device;

	/**
	 * Only sets defaults: the Canvas and paints do not exist until setBitmap runs, so setBitmap
	 * must come before any drawing call.
	 */
	public GdiCanvas(DataReader device, ImageInfo imageinfo) {
		this.matrixValues = new float[9];
		this.objects = new HashMap();
		this.stateStack = new Stack();
		this.useDefaultWindow = false;
		this.hasPattern = false;
		this.pattern = null;
		this.scaleX = 1.0F;
		this.scaleY = 1.0F;
		this.viewportOrg = null;
		this.windowOrg = null;
		this.viewportExt = null;
		this.windowExt = null;
		this.mapMode = null;
		this.rop = RasterOp.R2_COPYPEN;
		this.textAlignMode = 0;
		this.textEscapement = 0.0F;
		this.textOrientation = 0.0F;
		this.pathOpen = false;
		this.backgroundMode = 1;
		this.device = null;
		this.mapMode = MapMode.MM_TEXT;
		this.device = device;
		this.config = imageinfo;
	}

	@Override
	public final int getBkMode() {
		return this.backgroundMode;
	}

	/**
	 * A key mapped to null counts as free. Example: keys {0,1,3} give slot 2; with keys {0,1,2}
	 * all filled the walk ends at -1, so slot 3 is used; an empty table gives slot 0.
	 */
	@Override
	public final int addItem(GdiObject record) {
		Set keys = this.objects.keySet();
		int slot = 0;
		int maxKey = 0;
		for (Integer integer : (Set<Integer>) keys) {
			int key = integer;
			if (key > maxKey) {
				maxKey = key;
			}
		}
		// Find the lowest free slot up to the highest key in use
		while (true) {
			if (slot > maxKey) {
				slot = -1;
				break;
			}
			if (!keys.contains(slot) || this.objects.get(slot) == null) {
				break;
			}
			slot++;
		}
		if (slot < 0) {
			slot = maxKey + 1;
		}
		this.setItem(slot, record);
		return slot;
	}

	@Override
	public final GdiObject getItem(int key) {
		return (GdiObject) this.objects.get(key);
	}

	@Override
	public final void setTextOrientation(float f) {
		this.textOrientation = f;
	}

	@Override
	public final void setItem(int key, GdiObject val) {
		this.objects.put(key, val);
	}

	/**
	 * Needs windowRect from setFrameBounds, because the scale divides by its width and height;
	 * applyMapping then recomputes scaleX and scaleY anyway, and resetClip needs the new Canvas.
	 */
	@Override
	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(0);

		this.canvas.drawPaint(paint);
		// Captured before applyMapping changes the canvas matrix, so it holds the untransformed
		// starting matrix.
		this.baseMatrix = this.canvas.getMatrix();
		this.scaleX = (float) this.canvas.getWidth() / this.windowRect.width();
		this.scaleY = (float) this.canvas.getHeight() / this.windowRect.height();
		this.applyMapping();
		this.pathBuffer = null;
		this.currentPath = null;
		this.fillType = Path.FillType.EVEN_ODD;
		this.strokePaint = new Paint();
		this.strokePaint.setColor(-16777216);
		this.strokePaint.setDither(false);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.brushPaint = new Paint();
		this.brushPaint.setColor(-16777216);
		this.textPaint = new TextPaint();
		this.textPaint.setColor(-16777216);
		resetClip();
	}

	@Override
	public final void setMatrix(Matrix matrix) {
		this.transform = matrix;
	}

	@Override
	public final void setBrushPaint(Paint paint) {
		this.brushPaint = paint;
		this.hasPattern = false;
	}

	@Override
	public final void setFillType(Path.FillType value) {
		this.fillType = value;
	}

	@Override
	public final void addToPathBuffer(Path path) {
		this.pathBuffer.addPath(path);
	}

	/**
	 * Three outcomes: while a path is open and this path is not the buffer itself, the path is
	 * buffered unless force is set; without a pattern it is filled with brushPaint after the
	 * raster op; with a non-null pattern the pattern bitmap is tiled inside it.
	 */
	@Override
	public final void fillPath(Path path, boolean force) {
		if (path != null) {
			if (this.shouldAccumulatePath(path) && !force) {
				this.addToPathBuffer(path);
				return;
			}
			if (!this.hasPattern) {
				if (this.transform != null) {
					path.transform(this.transform);
				}
				this.applyRop(this.brushPaint);
				// Replaces all paint flags with Paint.ANTI_ALIAS_FLAG alone.
				this.brushPaint.setFlags(1);
				this.canvas.drawPath(path, this.brushPaint);
				return;
			}
			if (pattern != null) {
				// Tile the pattern bitmap over the path bounds
				canvas.save();
				canvas.clipPath(path);
				// Bounds are mapped into device pixels so that the tile bitmap can be sized and
				// placed in pixels.
				Matrix matrix = canvas.getMatrix();
				RectF bounds = new RectF();
				path.computeBounds(bounds, true);
				matrix.mapRect(bounds);
				// Only the part of the path that lies on the canvas can be drawn
				RectF visible = new RectF(bounds);
				if (!visible.intersect(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight())) {
					canvas.restore();
					return;
				}
				Bitmap patterned = Bitmap.createBitmap((int) visible.width(), (int) visible.height(), config.getBitmapConfig());
				Canvas newCanvas = new Canvas(patterned);
				Rect rect = new Rect();
				// The offsets anchor the tiles to the path's own corner, not to the visible edge.
				// Example: pattern width 8, bounds.left -13 and visible.left 0 give (0 + 13) % 8 =
				// 5, so tiles start at x -5, 3, 11.
				int startX = -((int) (visible.left - bounds.left) % pattern.getWidth());
				int startY = -((int) (visible.top - bounds.top) % pattern.getHeight());
				for (int x = startX; x < patterned.getWidth(); x += pattern.getWidth()) {
					for (int y = startY; y < patterned.getHeight(); y += pattern.getHeight()) {
						rect.left = x;
						rect.right = x + pattern.getWidth();
						rect.top = y;
						rect.bottom = y + pattern.getHeight();
						newCanvas.drawBitmap(pattern, null, rect, null);
					}
				}
				// Identity matrix because destRect is already in device pixels; the restore below
				// brings back the matrix and clip saved above.
				canvas.setMatrix(new Matrix());
				Rect destRect = new Rect((int) Math.floor(visible.left), (int) Math.floor(visible.top), (int) Math.ceil(visible.right),
						(int) Math.ceil(visible.bottom));
				canvas.drawBitmap(patterned, null, destRect, null);
				patterned.recycle();
				canvas.restore();
			}
		}
	}

	@Override
	public final void setWindowOrg(Point point) {
		this.windowOrg = point;
	}

	/**
	 * Maps the rectangle through the current matrix and replaces the clip only when it overlaps
	 * the bitmap; otherwise the current clip stays as it is.
	 */
	@Override
	public final void replaceClipRect(Rect rect) {
		Matrix matrix = this.canvas.getMatrix();
		RectF rectF = new RectF(rect);
		matrix.mapRect(rectF);
		if (RectF.intersects(rectF, new RectF(0.0F, 0.0F, this.canvas.getWidth(), this.canvas.getHeight()))) {
			this.canvas.clipRect(rect, Region.Op.REPLACE);
		}
	}

	@Override
	public final void setTextPaint(TextPaint textpaintDef) {
		this.textPaint = textpaintDef;
	}

	@Override
	public final void setMapMode(MapMode mode) {
		if (mode == null) {
			mode = MapMode.MM_TEXT;
		}
		this.mapMode = mode;
	}

	@Override
	public final void setRop2(RasterOp rop) {
		this.rop = rop;
	}

	@Override
	public void drawText(TextOutData record) {
		drawTextRecordScaled(record, 1.0F);
	}

	/**
	 * Horizontal alignment: TA_CENTER needs all its bits, TA_RIGHT needs any of its bits,
	 * otherwise left. Vertical: with all TA_BASELINE bits, y is the baseline. With no TA_BOTTOM
	 * bits, y is the top, so y 100 and text size 20 give baseline 120. Otherwise the font's bottom
	 * metric is subtracted from y.
	 */
	public final void drawTextRecordScaled(TextOutData record, float fontSizeScale) {
		TextAlignFlag.TA_UPDATECP.getValue();
		if ((this.textAlignMode & TextAlignFlag.TA_CENTER.getValue()) == TextAlignFlag.TA_CENTER.getValue()) {
			this.textPaint.setTextAlign(Paint.Align.CENTER);
		} else if ((this.textAlignMode & TextAlignFlag.TA_RIGHT.getValue()) != 0) {
			this.textPaint.setTextAlign(Paint.Align.RIGHT);
		} else {
			this.textPaint.setTextAlign(Paint.Align.LEFT);
		}
		int baseline;
		if ((this.textAlignMode & TextAlignFlag.TA_BASELINE.getValue()) == TextAlignFlag.TA_BASELINE.getValue()) {
			baseline = record.getPosition().y;
		} else {
			if ((this.textAlignMode & TextAlignFlag.TA_BOTTOM.getValue()) == 0) {
				baseline = (int) ((float) record.getPosition().y + this.textPaint.getTextSize());
			} else {
				baseline = (int) ((float) record.getPosition().y - this.textPaint.getFontMetrics().bottom);
			}
		}
		TextAlignFlag.TA_BASELINE.getValue();
		// Saved so that the rotations below are undone at the end; escapement and orientation both
		// rotate about the text origin, each by 360 minus its angle in degrees, and they add up.
		Matrix matrix = this.canvas.getMatrix();
		if (this.textEscapement % 360F != 0.0F) {
			this.canvas.rotate(360F - this.textEscapement, record.getPosition().x, record.getPosition().y);
		}
		if (this.textOrientation % 360F != 0.0F) {
			this.canvas.rotate(360F - this.textOrientation, record.getPosition().x, record.getPosition().y);
		}
		this.textPaint.setFlags(1);
		// The colour from setTextColor is applied at draw time, overriding whatever colour the
		// installed textPaint carried.
		this.textPaint.setColor(textColor);
		Rect rect = new Rect();
		this.textPaint.getTextBounds(record.getText(), 0, record.getText().length(), rect);
		float[] lastCharWidth = new float[1];
		String text = record.getText();
		if (text.length() > 0) {
			this.textPaint.getTextWidths("" + text.charAt(text.length() - 1), lastCharWidth);
		}
		// The size change lasts only for this draw; the baseline above was computed from the
		// unscaled size.
		float textSize = this.textPaint.getTextSize();
		if (fontSizeScale != 1.0F) {
			this.textPaint.setTextSize(fontSizeScale * textSize);
		}
		if (record.getSpacingSum() > 0) {
			int length = record.getText().length();
			float[] positions = new float[length * 2];
			positions[0] = record.getPosition().x;
			float y = positions[1] = baseline;
			for (int k = 2; k < positions.length; k += 2) {
				positions[k] = positions[k - 2] + record.getSpacing()[k / 2 - 1];
				positions[k + 1] = y;
			}
		}
		this.canvas.drawText(record.getText(), record.getPosition().x, baseline, this.textPaint);
		this.textPaint.setTextSize(textSize);
		this.canvas.setMatrix(matrix);
	}

	@Override
	public final void setPathOpen(boolean val) {
		this.pathOpen = val;
	}

	@Override
	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	@Override
	public final void setTextEscapement(float escapement) {
		this.textEscapement = escapement;
	}

	@Override
	public final void setBkMode(int mode) {
		this.backgroundMode = mode;
	}

	@Override
	public final void setBitmapData(Bitmap pattern) {
		this.pattern = pattern;
		this.hasPattern = true;
	}

	@Override
	public final void setStrokePaint(Paint paint) {
		this.strokePaint = paint;
	}

	@Override
	public final void fillPath(Path path) {
		this.fillPath(path, false);
	}

	/**
	 * Same buffering rule as fillPath; otherwise the path is drawn only when the stroke colour int
	 * is non-zero, so a pen whose colour is 0 draws nothing.
	 */
	@Override
	public final void strokePath(Path path, boolean force) {
		if (path != null) {
			if (this.shouldAccumulatePath(path) && !force) {
				this.addToPathBuffer(path);
				return;
			}
			if (this.strokePaint.getColor() != 0) {
				if (this.transform != null) {
					path.transform(this.transform);
				}
				// Style, flags and dither are reset on every call because setStrokePaint can
				// install any Paint.
				this.strokePaint.setStyle(Paint.Style.STROKE);
				this.strokePaint.setFlags(1);
				this.strokePaint.setDither(false);
				this.applyRop(this.strokePaint);
				// A width of zero is left alone, since Android draws it as a hairline. Example: a
				// matrix scale of 0.1 on both axes and a width of 5 map to 0.5 pixels, so the
				// width becomes 1 / 0.1 = 10. The new width stays on strokePaint for later
				// strokes.
				if (this.strokePaint.getStrokeWidth() > 0.0F) {
					// Keep hairline strokes at least one device pixel wide
					float f = this.strokePaint.getStrokeWidth();
					this.canvas.getMatrix().getValues(this.matrixValues);
					if (this.matrixValues[0] * f < 1.0F && f * this.matrixValues[4] < 1.0F) {
						float f1 = this.matrixValues[0] >= this.matrixValues[4] ? this.matrixValues[4] : this.matrixValues[0];
						this.strokePaint.setStrokeWidth(1.0F / f1);
					}
				}
				this.canvas.drawPath(path, this.strokePaint);
			}
		}
	}

	@Override
	public final void setViewportOrg(Point point) {
		this.viewportOrg = point;
	}

	/**
	 * windowRect is read by setBitmap and applyMapping, so it must be set before setBitmap.
	 */
	@Override
	public final void setFrameBounds(Rect ex) {
		this.windowRect = ex;
	}

	@Override
	public final Paint getBrushPaint() {
		return this.brushPaint;
	}

	@Override
	public final void setBkColor(int val) {
		this.bkColor = val;
	}

	@Override
	public final void setCurrentPath(Path path) {
		this.currentPath = path;
	}

	@Override
	public final void setWindowExt(Rect rect) {
		this.windowExt = rect;
	}

	@Override
	public final Canvas getCanvas() {
		return this.canvas;
	}

	@Override
	public final void setFlags(int i) {
		this.flags = i;
	}

	@Override
	public final void setPathBuffer(Path path) {
		this.pathBuffer = path;
	}

	@Override
	public final void setViewportExt(Rect rect) {
		this.viewportExt = rect;
	}

	@Override
	public final Path getCurrentPath() {
		return this.currentPath;
	}

	@Override
	public final void setIndex(int val) {
		this.frameIndex = val;
	}

	@Override
	public final void strokePath(Path path) {
		this.strokePath(path, false);
	}

	@Override
	public final Path.FillType getFillType() {
		return this.fillType;
	}

	@Override
	public final void setAlignment(int alignment) {
		this.textAlignMode = alignment;
	}

	@Override
	public final int getStackDepth() {
		return this.frameIndex;
	}

	@Override
	public final void setTextColor(int val) {
		this.textColor = val;
	}

	@Override
	public final MapMode getMapMode() {
		return this.mapMode;
	}

	@Override
	public final Path getPathBuffer() {
		return this.pathBuffer;
	}

	@Override
	public final Matrix getMatrix() {
		return this.transform;
	}

	@Override
	public final ImageInfo getImageInfo() {
		return this.config;
	}

	@Override
	public final boolean isPathOpen() {
		return this.pathOpen;
	}

	/**
	 * Changes paint in place, and the changes persist for later draws. R2_BLACK forces black and
	 * R2_WHITE forces white (-1), both with SRC_OVER. R2_COPYPEN and R2_NOTCOPYPEN use SRC_OVER
	 * and keep the colour. R2_NOP uses SRC_OVER with strokePaint's colour. R2_XORPEN sets XOR. Any
	 * other op sets black and leaves the transfer mode unchanged.
	 */
	private void applyRop(Paint paint) {
		if (this.rop != RasterOp.R2_BLACK) {
			if (this.rop != RasterOp.R2_COPYPEN) {
				if (this.rop == RasterOp.R2_WHITE) {
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
					paint.setColor(-1);
				} else {
					if (this.rop != RasterOp.R2_NOP) {
						if (this.rop == RasterOp.R2_NOTCOPYPEN) {
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
							return;
						}
						if (this.rop == RasterOp.R2_XORPEN) {
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
							return;
						} else {
							paint.setColor(-16777216);
							return;
						}
					}
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
					paint.setColor(this.strokePaint.getColor());
				}
			} else {
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				paint.setColor(paint.getColor());
			}
		} else {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			paint.setColor(-16777216);
		}
	}

	/**
	 * True only while a path is open, the buffer exists and it is a different object from path, so
	 * filling or stroking the buffer itself draws it instead of appending it to itself.
	 */
	private boolean shouldAccumulatePath(Path path) {
		if (this.pathOpen) {
			Path buffer = this.pathBuffer;
			if (buffer != null && buffer != path) {
				return true;
			}
		}
		return false;
	}

	private boolean useDefaultWindow;

	/**
	 * Clips to the whole bitmap in device pixels by switching to an identity matrix for the
	 * clipRect call, then puts the previous matrix back.
	 */
	@Override
	public final void resetClip() {
		Matrix matrix = this.canvas.getMatrix();
		this.canvas.setMatrix(new Matrix());
		this.canvas.clipRect(new Rect(0, 0, this.canvas.getWidth(), this.canvas.getHeight()), Region.Op.REPLACE);
		this.canvas.setMatrix(matrix);
	}

	/**
	 * Overwrites rect with the device's min and max coordinates, truncated to int. When the left
	 * edge equals the frame's right edge, 10 is added to the right edge; the same holds for top
	 * against the frame's bottom.
	 */
	private void fillBoundsFromDevice(Rect rect) {
		rect.left = (int) ((StreamReader) device).minX;
		rect.top = (int) ((StreamReader) device).minY;
		rect.right = (int) ((StreamReader) device).maxX;
		rect.bottom = (int) ((StreamReader) device).maxY;
		if (rect.left == this.windowRect.right) {
			rect.right += 10;
		}
		if (rect.top == this.windowRect.bottom) {
			rect.bottom += 10;
		}
	}

	/**
	 * Rebuilds from baseMatrix: translate by minus the source origin, then scale so that the
	 * source rectangle fills the canvas. Outside MM_ANISOTROPIC the source is the viewport if its
	 * origin and extent are both set, else the window, else the frame or device bounds. Example:
	 * frame (0,0,1000,500) on a 500x250 canvas gives translate 0 and scale 0.5.
	 */
	@Override
	public final void applyMapping() {
		Matrix matrix = new Matrix(this.baseMatrix);
		Rect rect = new Rect(this.windowRect);
		int dx = -rect.left;
		int dy = -rect.top;
		if (this.useDefaultWindow) {
			fillBoundsFromDevice(rect);
			dx = -rect.left;
			dy = -rect.top;
		}
		float sx = 1.0F;
		float sy;
		if (mapMode != MapMode.MM_ANISOTROPIC) {
			if (viewportOrg != null && viewportExt != null) {
				rect.left = viewportOrg.x;
				rect.top = viewportOrg.y;
				rect.right = rect.left + viewportExt.width();
				rect.bottom = viewportOrg.y + viewportExt.height();
				dx = -rect.left;
				dy = -rect.top;
			} else if (windowOrg != null && windowExt != null) {
				rect.left = windowOrg.x;
				rect.top = windowOrg.y;
				rect.right = rect.left + windowExt.width();
				rect.bottom = windowOrg.y + windowExt.height();
				dx = -rect.left;
				dy = -rect.top;
			}
			sy = 1.0F;
		} else {
			if (windowExt != null && viewportExt != null) {
				if (viewportExt.width() != 0 && windowExt.width() != 0) {
					// Example: window width 200 over viewport width 100 gives sx 2; dx -100
					// becomes -50, and after scaling by 2 * scaleX the net shift stays -100 *
					// scaleX. The int cast truncates odd results.
					sx = (float) windowExt.width() / viewportExt.width();
					dx = (int) (dx / sx);
				} else {
					sx = 1.0F;
				}
				if (viewportExt.height() != 0 && windowExt.height() != 0) {
					sy = (float) windowExt.height() / viewportExt.height();
					dy = (int) (dy / sy);
				} else {
					sy = 1.0F;
				}
			} else {
				if (!useDefaultWindow) {
					// Prefer the device bounds when they are much smaller than the frame
					Rect deviceRect = new Rect();
					fillBoundsFromDevice(deviceRect);
					// Applies only when the device bounds are under half the frame in both
					// dimensions and at least one extent is set; otherwise the frame is kept.
					if (deviceRect.width() < rect.width() / 2.0F && deviceRect.height() < rect.height() / 2.0F
							&& (windowExt != null || viewportExt != null)) {
						dx = -deviceRect.left;
						dy = -deviceRect.top;
						rect = deviceRect;
					}
				}
				sy = 1.0F;
			}
		}
		scaleX = (float) canvas.getWidth() / rect.width();
		scaleY = (float) canvas.getHeight() / rect.height();
		// Translation is posted before scaling, so dx and dy are in logical units.
		matrix.postTranslate(dx, dy);
		matrix.postScale(sx * scaleX, sy * scaleY);
		canvas.setMatrix(matrix);
	}

	/**
	 * The clip is reset first because the clipRect below only intersects with the existing clip;
	 * with an empty stack only this reset happens. Text colour, raster op and mapping fields are
	 * not restored.
	 */
	@Override
	public final void restore() {
		resetClip();
		if (!stateStack.empty()) {
			ClipState clipstate = (ClipState) stateStack.pop();
			setBrushPaint(((GdiCanvas) clipstate).brushPaint);
			strokePaint = ((GdiCanvas) clipstate).strokePaint;
			textPaint = clipstate.textPaint;
			canvas.setMatrix(clipstate.getMatrix2());
			canvas.clipRect(clipstate.getClipRect());
			pathBuffer = ((GdiCanvas) clipstate).pathBuffer;
			transform = ((GdiCanvas) clipstate).transform;
			fillType = ((GdiCanvas) clipstate).fillType;
		}
	}

	/**
	 * Paints, path buffer and transform are stored as references, so later changes made through
	 * those same objects still show after restore.
	 */
	@Override
	public final void save() {
		ClipState clipstate = new ClipState();
		clipstate.setBrushPaint(brushPaint);
		((GdiCanvas) clipstate).strokePaint = strokePaint;
		clipstate.textPaint = textPaint;
		clipstate.setMatrix2(canvas.getMatrix());
		clipstate.setClipRect(canvas.getClipBounds());
		((GdiCanvas) clipstate).pathBuffer = pathBuffer;
		((GdiCanvas) clipstate).transform = transform;
		((GdiCanvas) clipstate).fillType = fillType;
		stateStack.push(clipstate);
	}

	/**
	 * Makes applyMapping start from the device's min and max bounds instead of the frame
	 * rectangle; it takes effect at the next applyMapping, which setBitmap performs.
	 */
	@Override
	public final void useDeviceBounds() {
		useDefaultWindow = true;
	}
}
