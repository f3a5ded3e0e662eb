/*
 * Keeps a drawing in a bitmap and draws pen or touch points on it as they arrive. setBoardSize
 * creates the bitmap, drawPoint joins each pressed point to the last one, and a point without
 * pressure ends the stroke. setBitmap loads an earlier page or clears the board, and resets the
 * flag that tracks changes. onDraw copies the bitmap to the view at its top left, unscaled.
 */
package com.zendeza.cloud.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * The board an answer is written on with the smart pen (or a finger): pen points with pressure
 * draw lines, a pen-up point ends a stroke. It keeps its drawing as a bitmap of the board size;
 * mode 1 erases.
 */
public class DrawingBoard extends View {

    public interface ScrollListener {
        void onScrollStart();

        void onScrollEnd();
    }

    public static final int MODE_PEN = 0;
    public static final int MODE_ERASER = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Size of the drawing bitmap in pixels.
     */
    private int boardWidth;
    private int boardHeight;
    /**
     * Optional window size; each getter falls back to the board size while it is 0.
     */
    private int windowWidth;
    private int windowHeight;
    /**
     * When above 0, it replaces the measured height.
     */
    private int customerHeight;
    private int mode = MODE_PEN;
    /**
     * True after any drawn point since the last setBitmap, eraser points included.
     */
    private boolean dirty;
    /**
     * True once pen ink or a loaded page is on the board.
     */
    private boolean content;
    /**
     * -1 means no stroke is in progress, so the next pressed point starts one.
     */
    private short lastX = -1;
    private short lastY = -1;
    private ScrollListener scrollListener;

    public DrawingBoard(Context context) {
        this(context, null);
    }

    public DrawingBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * A new bitmap keeps the old drawing at its top left, so growing keeps it and shrinking crops
     * it; with a zero size only the numbers change and the old bitmap stays.
     */
    public void setBoardSize(int width, int height) {
        boardWidth = width;
        boardHeight = height;
        if (width > 0 && height > 0) {
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                new Canvas(b).drawBitmap(bitmap, 0, 0, null);
            }
            bitmap = b;
            canvas = new Canvas(bitmap);
        }
    }

    public void setWindowSize(int width, int height) {
        windowWidth = width;
        windowHeight = height;
    }

    public int getWindowWidth() {
        return windowWidth > 0 ? windowWidth : boardWidth;
    }

    public int getWindowHeight() {
        return windowHeight > 0 ? windowHeight : boardHeight;
    }

    public void setCustomerHeight(int height) {
        customerHeight = height;
        requestLayout();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // In eraser mode, CLEAR turns the pixels under the stroke transparent instead of painting
        // them.
        paint.setXfermode(mode == MODE_ERASER ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    public void setPenWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /** A pen point: with pressure it draws from the last point, without it ends the stroke. */
    public void drawPoint(short x, short y, int pressure) {
        // Points are dropped until a bitmap exists.
        if (canvas == null) {
            return;
        }
        if (pressure > 0) {
            // Points (10,10) and (20,10) with pressure draw a dot and a line between them; a
            // following point without pressure ends the stroke.
            if (lastX >= 0) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            } else {
                canvas.drawPoint(x, y, paint);
            }
            lastX = x;
            lastY = y;
            dirty = true;
            // Only pen points set content; erasing never clears it, so it stays true after
            // everything is erased.
            content = mode != MODE_ERASER || content;
            invalidate();
        } else {
            lastX = -1;
            lastY = -1;
        }
    }

    /** A touch point, drawn like a pen point. */
    public void drawTouch(short x, short y, int pressure) {
        // Same as drawPoint.
        drawPoint(x, y, pressure);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Shows the bitmap (a page drawn before) or, with null, an empty board. */
    public void setBitmap(Bitmap b) {
        if (b == null) {
            if (boardWidth > 0 && boardHeight > 0) {
                // With no board size the current bitmap is kept and only the flags change.
                bitmap = Bitmap.createBitmap(boardWidth, boardHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            content = false;
        } else {
            // A mutable copy is drawn on, so the caller's bitmap is left unchanged.
            bitmap = b.copy(Bitmap.Config.ARGB_8888, true);
            canvas = new Canvas(bitmap);
            content = true;
        }
        // Loading or clearing a page counts as unchanged.
        dirty = false;
        invalidate();
    }

    /** Drawn on since the last setBitmap. */
    public boolean isDirty() {
        return dirty;
    }

    public boolean hasContent() {
        return content;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is still measured normally; only the height is replaced.
        if (customerHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(), customerHeight);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (bitmap != null) {
            c.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
