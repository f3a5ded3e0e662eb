/*
 * Shows an arrow that reflects an expanded flag and forwards clicks to its own listener type. The
 * flag only changes through setExpanded, so clicking alone does not flip the arrow; the listener
 * is expected to call it.
 */
package com.zendeza.cloud.view.handwriting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** The handle that opens and closes the correction panel. */
public class ToggleView extends TextView {

    public interface OnToggleClickListener {
        void onToggleClick();
    }

    private boolean expanded;

    public ToggleView(Context context) {
        this(context, null);
    }

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // expanded is still false here, so a new toggle always shows the collapsed arrow.
        setText(expanded ? "▼" : "▲");
    }

    public void setOnToggleClickListener(final OnToggleClickListener listener) {
        // Null removes the click listener; otherwise each click is forwarded to onToggleClick.
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onToggleClick();
            }
        });
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Text and state are set together so the arrow always matches isExpanded.
        setText(expanded ? "▼" : "▲");
    }

    public boolean isExpanded() {
        return expanded;
    }
}
