/*
 * Shows a slide through a SlideRenderer and caches one rendered bitmap, keyed by slide index and
 * render width (view width times zoom). onDraw renders again when either changes, then draws the
 * bitmap centred and shifted by a pan. Touch drags move the pan and onDraw clamps it. Changing the
 * document or zoom resets state, and detaching frees the bitmap. onMeasure asks the renderer for
 * the height at the zoomed width when the height is not fixed.
 */
package com.lanrobex.office.powerpoint.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.lanrobex.office.powerpoint.PresentationDocument;

/**
 * Shows one slide of a presentation, fitted to the view's width and centred, at a zoom factor
 * of 1 or more. The slide is drawn once into a bitmap and redrawn when the slide, the width or the
 * zoom changes.
 */
public class SlideView extends View {

	private static final float MAX_ZOOM = 3f;

	private SlideRenderer renderer;
	private int index;
	private float zoom = 1f;
	private Bitmap cache;
	/**
	 * -1 marks the cache as holding no slide, since no slide has that index.
	 */
	private int cacheIndex = -1;
	private int cacheWidth;
	/** How far a zoomed slide is dragged from its centred place, in pixels. */
	private float panX, panY;
	/**
	 * The last touch point, so that each move adds only the change since the previous event.
	 */
	private float lastX, lastY;

	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the first slide of the document (or nothing, for null). */
	public void setDocument(PresentationDocument document) {
		// A new renderer per document; the cache is dropped because it shows the old document, and
		// layout is requested because the measured height depends on the slide's proportions.
		renderer = document == null ? null : new SlideRenderer(this, document);
		index = 0;
		zoom = 1f;
		dropCache();
		requestLayout();
		invalidate();
	}

	public PresentationDocument getDocument() {
		return renderer == null ? null : renderer.getDocument();
	}

	public int getSlideCount() {
		return renderer == null ? 0 : renderer.getDocument().getSlideCount();
	}

	public int getSlideIndex() {
		return index;
	}

	/** Shows the slide at the index, kept within the slides. */
	public void setSlideIndex(int index) {
		int count = getSlideCount();
		// Clamped to the range 0 to count - 1, and to 0 when there are no slides. An unchanged
		// index skips invalidate.
		int wanted = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
		if (wanted != this.index) {
			this.index = wanted;
			// The cache is not dropped here; onDraw sees cacheIndex differ and renders the new
			// slide.
			invalidate();
		}
	}

	/** @return whether there was a next slide to show. */
	public boolean next() {
		// Relies on the clamp in setSlideIndex: at the last slide, index + 1 clamps back, the
		// index is unchanged, and next returns false.
		int before = index;
		setSlideIndex(index + 1);
		return index != before;
	}

	/** @return whether there was a previous slide to show. */
	public boolean previous() {
		int before = index;
		setSlideIndex(index - 1);
		return index != before;
	}

	public float getZoom() {
		return zoom;
	}

	/** Sets the zoom, between 1 (the slide fits the width) and 3. */
	public void setZoom(float zoom) {
		// Clamped to the range 1 to 3. A change re-centres the pan and requests layout, because
		// onMeasure's height depends on zoom.
		float wanted = Math.max(1f, Math.min(MAX_ZOOM, zoom));
		if (wanted != this.zoom) {
			this.zoom = wanted;
			panX = 0;
			panY = 0;
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Draws the shown slide into a new bitmap {@code width} pixels wide, or returns null when no
	 * document is shown.
	 */
	public Bitmap renderSlide(int width) {
		// Renders apart from the cache, so the returned bitmap is separate from what the view
		// shows and the caller owns it.
		return renderer == null || width <= 0 ? null : renderer.render(index, width);
	}

	private void dropCache() {
		if (cache != null) {
			// recycle frees the pixels at once, so the reference is cleared to keep onDraw from
			// ever drawing a recycled bitmap.
			cache.recycle();
		}
		cache = null;
		cacheIndex = -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Applies only when the height is not EXACTLY: UNSPECIFIED takes the slide's height at the
		// zoomed width, and AT_MOST caps it at the given size. For example, width 1000 at zoom 2
		// asks for heightFor(2000).
		if (renderer != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && width > 0) {
			int wanted = renderer.heightFor((int) (width * zoom));
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dark grey shows around the slide wherever the bitmap does not cover the view.
		canvas.drawColor(Color.DKGRAY);
		if (renderer == null || getWidth() <= 0) {
			return;
		}
		// The bitmap is rendered at zoom times the view width, so at zoom 1 it fills the width
		// exactly and at zoom 2 it is twice as wide.
		int width = (int) (getWidth() * zoom);
		// Renders again when there is no cache, another slide is shown, or the width changed,
		// which includes a view resize.
		if (cache == null || cacheIndex != index || cacheWidth != width) {
			dropCache();
			cache = renderer.render(index, width);
			cacheIndex = index;
			cacheWidth = width;
		}
		// The pan is clamped to half the overflow in each direction. A bitmap narrower or shorter
		// than the view has no slack on that axis and stays centred. For example, a 2000 px bitmap
		// in a 1000 px view allows a pan from -500 to 500.
		float slackX = Math.max(0, (cache.getWidth() - getWidth()) / 2f);
		float slackY = Math.max(0, (cache.getHeight() - getHeight()) / 2f);
		panX = Math.max(-slackX, Math.min(slackX, panX));
		panY = Math.max(-slackY, Math.min(slackY, panY));
		// The centred position plus the pan: with a pan of -500 the left edge is -500 - 500 =
		// -1000, which puts the bitmap's right edge on the view's right edge.
		float left = (getWidth() - cache.getWidth()) / 2f + panX;
		float top = (getHeight() - cache.getHeight()) / 2f + panY;
		canvas.drawBitmap(cache, left, top, null);
	}

	/** A zoomed slide is dragged with one finger. */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		switch (event.getActionMasked()) {
		case android.view.MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			// The view claims the gesture only when zoomed, so at zoom 1 touches get the default
			// handling.
			return zoom > 1f || super.onTouchEvent(event);
		case android.view.MotionEvent.ACTION_MOVE:
			if (zoom > 1f) {
				// Adds the finger's movement since the last event; onDraw clamps the result.
				panX += event.getX() - lastX;
				panY += event.getY() - lastY;
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Frees the bitmap once the view is off screen; a later onDraw renders it again.
		dropCache();
	}
}
