/*
 * Builds the correction screen in code as a vertical stack: the question page in a RelativeLayout,
 * the toggle, and a scroll view holding the score above the comment picture. The scroll view takes
 * the height left after the page and the toggle. The screen reaches the inner views through the
 * getters and controls the panel's scrolling and visibility through the other methods.
 */
package com.zendeza.cloud.view.handwriting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zendeza.cloud.view.CloudWebView;

/**
 * The correction screen's layout: the question page (a web view) above a scrolling panel with the
 * answer picture to comment on and the score; a toggle opens and closes the panel.
 */
public class HandwritingLayout extends LinearLayout {

    private final CloudWebView webView;
    private final ToggleView toggleView;
    private final ScrollView commentScroll;
    private final CommentView commentView;
    private final ScoreView scoreView;

    public HandwritingLayout(Context context) {
        this(context, null);
    }

    public HandwritingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        webView = new CloudWebView(context);
        // in a RelativeLayout, whose LayoutParams the correction screen sets to size the page
        RelativeLayout page = new RelativeLayout(context);
        // The page wraps its content height, so the web view's content or the caller's
        // LayoutParams decide how much room is left below.
        page.addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new ToggleView(context);
        addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        commentScroll = new ScrollView(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(VERTICAL);
        commentView = new CommentView(context);
        scoreView = new ScoreView(context);
        // Score first, so it shows above the picture at the top of the panel.
        panel.addView(scoreView);
        panel.addView(commentView);
        commentScroll.addView(panel);
        // Height 0 with weight 1, so the panel fills whatever height the page and the toggle
        // leave.
        addView(commentScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public CloudWebView getScrollableWebView() {
        return webView;
    }

    public CommentView getCommentView() {
        return commentView;
    }

    public ScoreView getScoreView() {
        return scoreView;
    }

    public ToggleView getToggleView() {
        return toggleView;
    }

    /** Scrolls the comment panel to its top (up) or its end. */
    public void scrollComments(boolean up) {
        // FOCUS_UP scrolls to the panel's top and FOCUS_DOWN to its end.
        commentScroll.fullScroll(up ? View.FOCUS_UP : View.FOCUS_DOWN);
    }

    public void stopScroll() {
        commentScroll.smoothScrollBy(0, 0);
    }

    /** Hides the writing content (the toggle and the comment panel), so the question page scrolls on the whole screen. */
    public void setContentHidden(boolean hidden) {
        // GONE rather than INVISIBLE, so both stop taking room in the vertical stack.
        toggleView.setVisibility(hidden ? GONE : VISIBLE);
        commentScroll.setVisibility(hidden ? GONE : VISIBLE);
    }
}
