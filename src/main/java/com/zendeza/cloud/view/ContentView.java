/*
 * Wraps a screen's content in a frame and lays one state over it at a time: a loading spinner, a
 * tappable error text, or an empty text (or a caller-supplied empty view). The three built-in
 * state views are created lazily by ensureStateViews and added after the layout's children, so
 * they sit above the content. show then makes the chosen view VISIBLE, hides the others and brings
 * the chosen one to the front, while contentShown records whether no state is on top. Turning
 * touches off makes the frame intercept every gesture.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendeza.cloud.R;

/**
 * A frame around a screen's content (its children from the layout) that shows one state at a
 * time over it: loading, error (tap to retry), empty, or none (the content itself, whose views keep
 * the visibility the screen gives them).
 */
public class ContentView extends FrameLayout {

    public interface ErrorClickListener {
        void onErrorClick(View view);
    }

    private ProgressBar loadingView;
    private TextView errorView;
    private TextView emptyView;
    private View customEmptyView;
    private ErrorClickListener listener;
    private boolean touchEnabled = true;
    private boolean contentShown = true;

    public ContentView(Context context) {
        this(context, null);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs its body only once, because loadingView doubles as the created-flag, so every public
     * method can call it first without adding the state views twice. Views are added in the order
     * loading, error, empty, and each stays GONE until show picks it.
     */
    private void ensureStateViews() {
        if (loadingView != null) {
            return;
        }
        loadingView = new ProgressBar(getContext());
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(getContext());
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(R.string.content_error_tips);
        // Reads listener at click time, so setContentListener may be called before or after the
        // views exist; with no listener the tap does nothing.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onErrorClick(v);
                }
            }
        });
        errorView.setBackgroundColor(0xFFF5F5F5);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.content_empty_tips);
        emptyView.setBackgroundColor(0xFFF5F5F5);
        // Clickable so taps on the empty cover are consumed and do not fall through to the content
        // beneath it.
        emptyView.setClickable(true);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows one state over the content (the content's own views keep the visibility the screen
     * gives them), or none.
     */
    private void show(View state) {
        ensureStateViews();
        // A null state means only the content is shown; isContentShown reads this flag rather than
        // any view's visibility.
        contentShown = state == null;
        // customEmptyView stays null until setEmptyView is given a view, hence the null check; the
        // built-in views are never null after ensureStateViews.
        for (View child : new View[]{loadingView, errorView, emptyView, customEmptyView}) {
            if (child != null) {
                child.setVisibility(child == state ? VISIBLE : GONE);
            }
        }
        if (state != null) {
            // Raises the chosen view above every sibling, including content children added after
            // the state views, so it covers them.
            state.bringToFront();
        }
    }

    public void showLoading() {
        ensureStateViews();
        show(loadingView);
    }

    public void showContent() {
        show(null);
    }

    public void showError() {
        ensureStateViews();
        show(errorView);
    }

    public void showEmpty() {
        ensureStateViews();
        // A custom empty view, once set, replaces the built-in text, which then stays GONE.
        show(customEmptyView != null ? customEmptyView : emptyView);
    }

    public boolean isContentShown() {
        return contentShown;
    }

    public void setContentListener(ErrorClickListener listener) {
        this.listener = listener;
    }

    public void setErrorViewTips(CharSequence tips) {
        ensureStateViews();
        errorView.setText(tips);
    }

    public void setText(CharSequence text) {
        ensureStateViews();
        emptyView.setText(text);
    }

    /** A view of the caller's own to show when there is nothing to show. */
    public void setEmptyView(View view) {
        ensureStateViews();
        // Recorded before the swap, so that if an empty state (built-in or a previous custom one)
        // was on screen, the new view takes its place instead of leaving nothing shown.
        boolean emptyShown = emptyView.getVisibility() == VISIBLE
                || (customEmptyView != null && customEmptyView.getVisibility() == VISIBLE);
        if (customEmptyView != null) {
            removeView(customEmptyView);
        }
        customEmptyView = view;
        // A view that already has a parent is not added again, since addView rejects a child that
        // has one; show still toggles its visibility.
        if (view != null && view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (emptyShown) {
            showEmpty();
        } else if (view != null) {
            view.setVisibility(GONE);
        }
    }

    /** The layout to show when there is nothing to show. */
    public void setEmptyView(int layoutRes) {
        // Inflated with this as the parent but not attached, so the root's layout attributes are
        // parsed for a FrameLayout; setEmptyView(View) then adds it with its own MATCH_PARENT
        // params.
        setEmptyView(android.view.LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
    }

    public void setOnTouchEnable(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // When touches are disabled, returning true intercepts every gesture here, so neither the
        // content nor the state views receive it.
        return !touchEnabled || super.onInterceptTouchEvent(ev);
    }
}
