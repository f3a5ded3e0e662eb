/*
 * Slides its content sideways between two scroll positions, 0 and pageWidth (125dp in pixels),
 * when a caller asks, and draws a thin grey line along its bottom edge. Each public scroll method
 * starts a Scroller animation and invalidates. The framework then calls computeScroll on every
 * frame, which copies the Scroller's current x into scrollTo until the animation ends.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ClickToScrollLinearLayout extends LinearLayout {

	/**
	 * Animation length in milliseconds, passed to every startScroll call.
	 */
	private static final int SCROLL_DURATION = 1000;
	/**
	 * 滚动距离：dp->px
	 */
	private static final double SCROLL_DISTANCE_DP = 125;
	/**
	 * 二分之一系数
	 */
	private static final double HALF_FACTOR = 0.5;

	private Context context;
	private Scroller scroller;

	private Paint linePaint;
	private int lineHeight;

	/** dp->px， SCROLL_DISTANCE_DP */
	private int pageWidth;
	private int scrollRange;

	public ClickToScrollLinearLayout(Context context) {
		this(context, null);
	}

	public ClickToScrollLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClickToScrollLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		// ViewGroups skip onDraw by default; clearing this flag lets the bottom line be drawn.
		this.setWillNotDraw(false);

		scroller = new Scroller(context);
		initMetrics();

	}

	private void initMetrics() {
		float scale = getResources().getDisplayMetrics().density;
		// Example: at density 2.0, 2.0 * 125 = 250 px; the cast drops any fraction.
		pageWidth = (int) (scale * SCROLL_DISTANCE_DP);

		// 初始化底部线条
		lineHeight = 1;
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#cccccc"));
	}

	public void scrollToPrevPage() {
		// Animates from pageWidth back to 0. It is skipped when the Scroller already reports 0,
		// which is also its value before any scroll has run.
		if (scroller.getCurrX() != 0) {
			scroller.startScroll(pageWidth, 0, -pageWidth, 0, SCROLL_DURATION);
			invalidate();
		}
	}

	public void scrollToNextPage() {
		// Animates from 0 to pageWidth unless the Scroller already reports pageWidth.
		if (scroller.getCurrX() != pageWidth) {
			scroller.startScroll(0, 0, pageWidth, 0, SCROLL_DURATION);
			invalidate();
		}
	}

	public void toggleScroll() {
		// Reverses direction only when the Scroller rests at one of the two ends. Values between
		// them match neither branch, so no new scroll starts, though invalidate still runs.
		if (scroller.getCurrX() == pageWidth) {
			scroller.startScroll(pageWidth, 0, -pageWidth, 0, SCROLL_DURATION);
		} else if (scroller.getCurrX() == 0) {
			scroller.startScroll(0, 0, pageWidth, 0, SCROLL_DURATION);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while the animation runs and advances getCurrX.
		// postInvalidate schedules another draw, so this method runs again on the next frame.
		if (scroller.computeScrollOffset()) {
			this.scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 画底部线条
		int bottom = getHeight();
		// The line runs pageWidth past getWidth because the content can be scrolled left by that
		// much, so it still spans the visible area at either end position.
		canvas.drawRect(0, bottom - lineHeight, getWidth() + pageWidth, bottom, linePaint);

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

}
