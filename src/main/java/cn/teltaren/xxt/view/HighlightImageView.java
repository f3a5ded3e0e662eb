/*
 * drawableStateChanged runs whenever the pressed state changes, and a dark colour filter is set on
 * press and cleared on release.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that darkens while it is pressed, so the touch shows.
 */
public class HighlightImageView extends ImageView {

	private static final int PRESSED_TINT = Color.argb(0x55, 0, 0, 0);

	public HighlightImageView(Context context) {
		super(context);
	}

	public HighlightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HighlightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		// The super call must come first so the drawable's own state update still happens.
		super.drawableStateChanged();
		if (isPressed()) {
			// SRC_ATOP tints only where the image has pixels, so transparent parts of the button
			// stay clear.
			setColorFilter(PRESSED_TINT, PorterDuff.Mode.SRC_ATOP);
		} else {
			// This clears every colour filter, including one the caller set.
			clearColorFilter();
		}
	}
}
