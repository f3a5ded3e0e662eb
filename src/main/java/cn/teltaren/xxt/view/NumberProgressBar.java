/*
 * A horizontal progress bar with a fixed range of 0 to 100, so callers pass a percentage.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The download progress of a document: a horizontal bar from 0 to 100.
 */
public class NumberProgressBar extends ProgressBar {

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		// The style attribute makes the stock ProgressBar draw as a horizontal bar instead of a
		// spinner. setMax fixes the top of the range at 100.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setMax(100);
	}
}
