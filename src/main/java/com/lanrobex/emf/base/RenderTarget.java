package com.lanrobex.emf.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import com.lanrobex.wmf.dib.DibImage;
import com.lanrobex.metafile.emf.enums.MapMode;
import com.lanrobex.metafile.emf.enums.RasterOp;
import com.lanrobex.emf.stream.ImageInfo;

public interface RenderTarget
{
	public abstract int getStackDepth();

	public abstract int addItem(GdiObject item);

	public abstract GdiObject getItem(int handle);

	public abstract void setScale(float scale);

	public abstract void setItem(int index, GdiObject item);

	public abstract void setBitmap(Bitmap bitmap);

	public abstract void setMatrix(Matrix matrix);

	public abstract void setPaint(Paint paint);

	public abstract void setFillType(Path.FillType fill);

	public abstract void setPath(Path path);

	public abstract void setPathClosed(Path path, boolean closed);

	public abstract void setPosition(Point pos);

	public abstract void setRect(Rect rect);

	public abstract void setTextPaint(TextPaint textPaint);

	public abstract void setColorSpace(DibImage dibImage);

	public abstract void setFont(MapMode font);

	public abstract void setPen(RasterOp pen);

	public abstract void setEnabled(boolean enabled);

	public abstract Bitmap getBitmap();

	public abstract void setWidth(float width);

	public abstract void setIndex(int index);

	public abstract void setBitmapData(Bitmap bitmap);

	public abstract void setStrokePaint(Paint paint);

	public abstract void setClipPath(Path clipPath);

	public abstract void setClipPathFlag(Path clipPath, boolean flag);

	public abstract void setOrigin(Point point);

	public abstract void setViewport(Rect rect);

	public abstract Paint getPaint();

	public abstract void setMode(int alignmentMode);

	public abstract void addPath(Path path);

	public abstract void clipRect(Rect rect);

	public abstract Canvas getCanvas();

	public abstract void setStyle(int style);

	public abstract void fillPath(Path path);

	public abstract void fillRect(Rect clipRect);

	public abstract Path getPath();

	public abstract void setFlags(int face);

	public abstract void strokePath(Path path);

	public abstract Path.FillType getFillType();

	public abstract void setAlignment(int alignment);

	public abstract int getRecordCount();
	
	public abstract void setDepth(int depth);

	public abstract MapMode getDibImage();

	public abstract Path getClipPath();

	public abstract Matrix getMatrix3();
	public abstract ImageInfo getImageInfo();
	
	public abstract boolean isEnabled();

	public abstract void reset();

	public abstract void close();

	public abstract void flush();

	public abstract void save();

	public abstract void restore();
}
