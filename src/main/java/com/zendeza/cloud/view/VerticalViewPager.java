/*
 * A ScrollView holding a vertical LinearLayout of pages, each sized to this view's height when
 * that height is already known. onScrollChanged turns the scroll offset into the nearest page
 * index and reports only changes. It also calls onLastPageReached whenever the view cannot scroll
 * further down.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Pages shown one above another (the login screen's guide pages): scrolling past the last page
 * tells the listener.
 */
public class VerticalViewPager extends ScrollView {

    public interface OnVerticalPageChangeListener {
        void onVerticalPageSelected(int position);

        default void onLastPageReached() {
        }
    }

    private final LinearLayout pages;
    private OnVerticalPageChangeListener listener;
    /**
     * Starts at -1 so the first scroll callback always reports a page, even page 0.
     */
    private int current = -1;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    public void setViewList(List<View> views) {
        pages.removeAllViews();
        for (View v : views) {
            // Before the first layout getHeight is 0, so pages added then wrap their content
            // instead of each filling one screen.
            pages.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getHeight() > 0
                    ? getHeight() : LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnVerticalPageChangeListener(OnVerticalPageChangeListener listener) {
        this.listener = listener;
    }

    /** Called when the pages were scrolled past the last one. */
    public void onLastPageReached() {
        if (listener != null) {
            listener.onLastPageReached();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Kept at least 1 to avoid dividing by zero before layout.
        int h = Math.max(1, getHeight());
        // Rounds to the nearest page: with h 1000, offsets 0 to 499 map to page 0 and offsets 500
        // to 1499 to page 1.
        int page = (t + h / 2) / h;
        if (page != current) {
            current = page;
            if (listener != null) {
                listener.onVerticalPageSelected(page);
            }
        }
        // Checked on every scroll change, so the listener can hear onLastPageReached many times
        // while scroll events keep arriving at the bottom.
        if (!canScrollVertically(1)) {
            onLastPageReached();
        }
    }
}
