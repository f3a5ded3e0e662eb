/*
 * Declares the drawing state that Record.draw receives: an object table reached by int handle or
 * index, brush, stroke and text paints, a current path next to a separate path buffer and an
 * open-path flag, window and viewport origin and extent with a map mode, clipping, a matrix, and
 * save and restore with a stack depth. It also exposes an Android Canvas, a Bitmap and an
 * ImageInfo. The interface fixes only the signatures; how these pieces combine is left to
 * implementations.
 */
package com.lanrobex.emf.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import com.lanrobex.wmf.dib.TextOutData;
import com.lanrobex.metafile.emf.enums.MapMode;
import com.lanrobex.metafile.emf.enums.RasterOp;
import com.lanrobex.emf.stream.ImageInfo;

public interface RenderTarget
{
	public abstract int getStackDepth();

	public abstract int addItem(GdiObject item);

	public abstract GdiObject getItem(int handle);

	public abstract void setTextOrientation(float orientation);

	public abstract void setItem(int index, GdiObject item);

	public abstract void setBitmap(Bitmap bitmap);

	public abstract void setMatrix(Matrix matrix);

	public abstract void setBrushPaint(Paint paint);

	public abstract void setFillType(Path.FillType fill);

	public abstract void addToPathBuffer(Path path);

	/**
	 * fillPath and strokePath each come in two forms, one with an extra boolean force argument,
	 * and implementations must provide both.
	 */
	public abstract void fillPath(Path path, boolean force);

	public abstract void setViewportOrg(Point pos);

	public abstract void replaceClipRect(Rect rect);

	public abstract void setTextPaint(TextPaint textPaint);

	public abstract void drawText(TextOutData text);

	public abstract void setMapMode(MapMode mode);

	public abstract void setRop2(RasterOp rop);

	public abstract void setPathOpen(boolean open);

	public abstract Bitmap getBitmap();

	public abstract void setTextEscapement(float escapement);

	public abstract void setIndex(int index);

	public abstract void setBitmapData(Bitmap bitmap);

	public abstract void setStrokePaint(Paint paint);

	public abstract void fillPath(Path path);

	public abstract void strokePath(Path path, boolean force);

	public abstract void setWindowOrg(Point point);

	public abstract void setFrameBounds(Rect rect);

	public abstract Paint getBrushPaint();

	public abstract void setBkColor(int color);

	public abstract void setCurrentPath(Path path);

	public abstract void setViewportExt(Rect rect);

	public abstract Canvas getCanvas();

	/**
	 * The background mode is a plain int in both setBkMode and getBkMode, unlike the map mode,
	 * which uses the MapMode enum.
	 */
	public abstract void setBkMode(int mode);

	public abstract void setPathBuffer(Path path);

	public abstract void setWindowExt(Rect ext);

	public abstract Path getCurrentPath();

	public abstract void setFlags(int face);

	public abstract void strokePath(Path path);

	public abstract Path.FillType getFillType();

	public abstract void setAlignment(int alignment);

	public abstract int getBkMode();
	
	public abstract void setTextColor(int color);

	public abstract MapMode getMapMode();

	public abstract Path getPathBuffer();

	public abstract Matrix getMatrix();
	/**
	 * ImageInfo carries the vertical dpi, a Bitmap.Config and a cancellation flag.
	 */
	public abstract ImageInfo getImageInfo();
	
	public abstract boolean isPathOpen();

	public abstract void resetClip();

	public abstract void applyMapping();

	public abstract void restore();

	public abstract void save();

	public abstract void useDeviceBounds();
}
