/*
 * Reads the theme's listDivider drawable once and uses its height as the gap to the right of and
 * below every cell, drawing the divider into both gaps. With no divider in the theme, it reserves
 * nothing and draws nothing.
 */
package cn.teltaren.xxt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the cells of a RecyclerView: the system's list divider under and to the right of
 * each cell.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable divider;

	public DividerGridItemDecoration(Context context) {
		android.content.res.TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
		divider = a.getDrawable(0);
		a.recycle();
	}

	private int size() {
		// A drawable with no intrinsic height reports -1, which becomes 1 pixel here.
		return divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (divider == null) {
			return;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// The bottom line runs size() past the right edge, so it fills the corner where it
			// meets the right-hand line.
			divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + size(), child.getBottom() + size());
			divider.draw(c);
			divider.setBounds(child.getRight(), child.getTop(), child.getRight() + size(), child.getBottom());
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, size(), size());
	}
}
