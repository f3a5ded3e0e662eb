/*
 * Keeps the index of the selected tab in current. Taps go through switchCategory, which consults
 * the listener before select updates current and every child's selected state.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs: each child view is one tab, the selected one in the selected state. A tap on a
 * tab, or switchCategory, asks the listener to switch to it; the tab is selected when the
 * listener agrees (returns true) or when there is no listener.
 */
public class ArticleSwitchView extends LinearLayout {

	public interface OnArticleSwitchEventListener {
		boolean onArticleSwitchEvent(ArticleSwitchView articleSwitchView, int position);
	}

	private OnArticleSwitchEventListener listener;
	/**
	 * Stays -1 until inflation selects the first tab.
	 */
	private int current = -1;

	public ArticleSwitchView(Context context) {
		super(context);
	}

	public ArticleSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position != current) {
						// A tap on the tab already selected does nothing; switchCategory called
						// directly does not make this check.
						switchCategory(position);
					}
				}
			});
		}
		// The first tab is selected after inflation without asking the listener, even when there
		// are no children.
		select(0);
	}

	public void setOnArticleSwitchEventListener(OnArticleSwitchEventListener listener) {
		this.listener = listener;
	}

	public void switchCategory(int position) {
		// When the listener returns false, current and the selected states stay as they were.
		if (listener == null || listener.onArticleSwitchEvent(this, position)) {
			select(position);
		}
	}

	private void select(int position) {
		current = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}
}
