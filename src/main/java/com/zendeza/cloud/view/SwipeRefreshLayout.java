/*
 * Extends the support library's pull-to-refresh layout with load-more detection.
 * dispatchTouchEvent records where a touch starts, and on an upward swipe maybeLoadMore checks
 * whether the visible child can still scroll down; if it cannot, the method sets loading and
 * notifies the listener. The loading flag blocks repeat calls until the caller clears it with
 * setLoading(false), and setCloseLoad(true) stops them entirely.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pull down to refresh (the support library's layout) and, once the list inside is scrolled to its
 * end, load more: the OnLoadListener is told once, until setLoading(false); setCloseLoad(true)
 * turns loading more off (nothing more to load).
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnLoadListener {
        /**
         * All three hooks have empty defaults, so a listener overrides whichever one it uses;
         * maybeLoadMore calls all of them in turn.
         */
        default void onLoadMore() {
        }

        default void onLoad() {
        }

        default void loadMore() {
        }
    }

    private OnLoadListener loadListener;
    private boolean loading;
    private boolean closeLoad;
    private float downY;
    private String footerText;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** The text under the list while more is loaded ("loading", "no more"). */
    public void setFooterViewTextview(String text) {
        this.footerText = text;
        setContentDescription(text);
    }

    public String getFooterText() {
        return footerText;
    }

    public void setCloseLoad(boolean closeLoad) {
        this.closeLoad = closeLoad;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getY() > 0) {
            maybeLoadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void maybeLoadMore() {
        // Skips loading while a refresh is running, while a load is still pending, or after
        // loading was closed.
        if (loadListener == null || loading || closeLoad || isRefreshing() || getChildCount() == 0) {
            return;
        }
        View target = null;
        // The last visible child wins, so when a content view and an overlay are both visible, the
        // later one is checked.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == VISIBLE) {
                target = getChildAt(i);
            }
        }
        // canScrollVertically(1) false means the target cannot scroll further down, so its end is
        // on screen.
        if (target != null && !target.canScrollVertically(1)) {
            // Set before notifying, so another upward swipe during the callback does not start a
            // second load.
            loading = true;
            loadListener.onLoadMore();
            loadListener.onLoad();
            loadListener.loadMore();
        }
    }
}
