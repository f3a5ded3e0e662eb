/*
 * Lets a teacher draw red finger strokes over an image and take them back or put them back. A down
 * event starts a new Path that joins the stroke list at once, moves extend it, and up or cancel
 * ends it and reports the change. Undo and redo move the last Path between the stroke list and a
 * second list of undone strokes, and every change redraws and tells the callback the counts.
 * onDraw draws the image, then every kept stroke, and getBitmap renders both into a new bitmap.
 */
package com.zendeza.cloud.view.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's answer picture that the teacher writes comments on with a finger (doodle mode).
 * Strokes can be taken back (undo/revoke) and put back (redo/restore); getBitmap gives the picture
 * with the comments.
 */
public class CommentView extends ImageView {

    /**
     * Touches are taken for writing only in DOODLE mode while writing is enabled.
     */
    public enum WritingMode {
        NONE, DOODLE
    }

    /**
     * Both methods have empty defaults, so a listener implements only what it needs.
     */
    public interface HandWritingCallback {
        default void onHistoryChanged(int revocableCount, int restorableCount) {
        }

        default void onWritingStateChanged(int currentSize, int lastSize) {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Strokes drawn in order; undone holds strokes taken back, the latest at its end.
     */
    private final List<Path> strokes = new ArrayList<Path>();
    private final List<Path> undone = new ArrayList<Path>();
    /**
     * The stroke being drawn, null between gestures.
     */
    private Path current;
    private boolean writingEnabled;
    private WritingMode mode = WritingMode.NONE;
    private HandWritingCallback callback;
    /**
     * Stroke count at the previous change, passed as the second value of onWritingStateChanged.
     */
    private int lastSize;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setHandWritingCallback(HandWritingCallback callback) {
        this.callback = callback;
    }

    public void setMode(WritingMode mode) {
        this.mode = mode;
    }

    public void setEnableWriting(boolean enabled) {
        this.writingEnabled = enabled;
    }

    public boolean isWritingEnabled() {
        return writingEnabled;
    }

    /** The page may scroll only while nothing is being written. */
    public boolean isScrollable() {
        // True when writing is off or the mode is NONE, that is whenever onTouchEvent passes
        // touches on.
        return !writingEnabled || mode == WritingMode.NONE;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Moves the newest stroke onto the undone list so redo can bring it back; nothing
            // happens and nothing is reported when there are no strokes.
            undone.add(strokes.remove(strokes.size() - 1));
            changed();
        }
    }

    /**
     * Same as undo.
     */
    public void revoke() {
        undo();
    }

    public void redo() {
        if (!undone.isEmpty()) {
            // Brings back the most recently undone stroke, so several undos are reversed in the
            // opposite order.
            strokes.add(undone.remove(undone.size() - 1));
            changed();
        }
    }

    public void restore() {
        redo();
    }

    /**
     * Drops both lists, so nothing can be redone afterwards; the callback is still told even when
     * both were empty.
     */
    public void reset() {
        strokes.clear();
        undone.clear();
        changed();
    }

    /**
     * Callbacks run before lastSize is updated, so a third stroke after two reports (3, 2); with
     * no callback only the count is kept.
     */
    private void changed() {
        invalidate();
        if (callback != null) {
            callback.onHistoryChanged(strokes.size(), undone.size());
            callback.onWritingStateChanged(strokes.size(), lastSize);
        }
        lastSize = strokes.size();
    }

    /** The picture with the comments drawn on it. */
    public Bitmap getBitmap() {
        // At least 1x1, since a bitmap cannot be created with a zero size before layout.
        Bitmap b = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        // draw renders the background, the image and, through onDraw, the strokes into the bitmap.
        draw(new Canvas(b));
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside doodle writing, the ImageView handles touches as usual.
        if (!writingEnabled || mode != WritingMode.DOODLE) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The stroke joins the list on down, so it is drawn while the finger moves.
                current = new Path();
                current.moveTo(event.getX(), event.getY());
                strokes.add(current);
                // A new stroke clears the undone list, so older undone strokes can no longer be
                // redone.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a preceding down is ignored.
                if (current != null) {
                    current.lineTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The stroke is already in the list; ending the gesture only reports the new
                // count.
                current = null;
                changed();
                break;
            default:
                break;
        }
        invalidate();
        // Consumes every event in doodle writing so the following moves and the up keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Path p : strokes) {
            canvas.drawPath(p, paint);
        }
    }
}
