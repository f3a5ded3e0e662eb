/*
 * getItemOffsets and onDraw must agree. getItemOffsets reserves space after each item except the
 * last, sized by the drawable's intrinsic width or height, and onDraw paints the drawable into
 * that space. Any orientation value other than LinearLayoutManager.HORIZONTAL is treated as
 * vertical.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between the items of a linear RecyclerView, e.g. the arrow between the steps
 * of the contacts navigation bar.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

	private final int orientation;
	private final Drawable divider;

	public RecyclerViewDivider(Context context, int orientation, int drawableId) {
		this.orientation = orientation;
		// Both the offsets and the bounds come from the drawable's intrinsic width and height, so
		// the drawable needs a real intrinsic size, as a bitmap or a sized shape has.
		this.divider = ContextCompat.getDrawable(context, drawableId);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// every item but the last leaves room for one divider after it
		if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
			outRect.set(0, 0, 0, 0);
		} else if (orientation == LinearLayoutManager.HORIZONTAL) {
			// In horizontal mode the gap goes on the right edge of the item and is as wide as the
			// drawable.
			outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
		} else {
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// Skipping the last adapter item keeps the drawing in step with getItemOffsets, which
			// gave that item no gap.
			if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
				continue;
			}
			// The item's margin is added so the drawable starts where the gap from getItemOffsets
			// begins, just past the margin.
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (orientation == LinearLayoutManager.HORIZONTAL) {
				int left = child.getRight() + lp.rightMargin;
				// The drawable is centred vertically on the item: a 100px-high item with a 20px
				// drawable gets top = item top + 40.
				int top = child.getTop() + (child.getHeight() - divider.getIntrinsicHeight()) / 2;
				divider.setBounds(left, top, left + divider.getIntrinsicWidth(), top + divider.getIntrinsicHeight());
			} else {
				int top = child.getBottom() + lp.bottomMargin;
				// In vertical mode the drawable is stretched across the parent between its
				// paddings, at the drawable's own height.
				divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
						top + divider.getIntrinsicHeight());
			}
			divider.draw(c);
		}
	}
}
