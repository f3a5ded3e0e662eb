/*
 * Builds one TextView tab per adapter entry inside a single horizontal LinearLayout, which the
 * scroll view holds as its only child. Tab clicks go through select, which stores the index,
 * recolors every tab through highlight and tells the listener only when the index really changes.
 * setTabAdapter rebuilds the whole strip and sets the starting selection without calling the
 * listener.
 */
package com.zendeza.cloud.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tabs that scrolls sideways; the selected one is highlighted and the listener told. */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabAdapter {
        String get(int position);

        int size();
    }

    public interface TabChangeListener {
        void onTabChanged(int previousIndex, int currentIndex);
    }

    private final LinearLayout strip;
    private TabChangeListener listener;
    /**
     * Index of the highlighted tab; after setTabAdapter it is always within the tabs, or 0 when
     * there are none.
     */
    private int selectIndex;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        // A WRAP_CONTENT width lets the strip grow wider than this view, which is what makes it
        // scroll sideways.
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTabChangeListener(TabChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setTabAdapter(TabAdapter adapter, int selected) {
        strip.removeAllViews();
        // 12 dp in pixels for the current screen density; tabs get it on both sides and half of it
        // above and below.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.size(); i++) {
            // Each tab's click listener keeps its own copy of the loop index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            strip.addView(tab);
        }
        // Clamps the requested index into the tab range: 5 with 3 tabs gives 2, -1 gives 0, and an
        // empty adapter gives 0.
        selectIndex = Math.max(0, Math.min(selected, adapter.size() - 1));
        highlight();
    }

    private void select(int index) {
        int previous = selectIndex;
        selectIndex = index;
        highlight();
        // Tapping the tab that is already selected repaints it but stays silent.
        if (listener != null && previous != index) {
            listener.onTabChanged(previous, index);
        }
    }

    private void highlight() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(i == selectIndex ? Color.rgb(0x2b, 0x8c, 0xe6) : Color.DKGRAY);
        }
    }
}
