/*
 * Reserves height pixels below each list row and fills that strip with a light grey rectangle.
 * When hasHead is false, the row at adapter position 0 gets neither the space nor the line.
 */
package cn.teltaren.xxt.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A line of the given height under each row of a list (and under the header row when asked). */
public class DivItemDecoration extends RecyclerView.ItemDecoration {

	private final int height;
	private final boolean hasHead;
	private final Paint paint = new Paint();

	public DivItemDecoration(int height, boolean hasHead) {
		this.height = height;
		this.hasHead = hasHead;
		paint.setColor(0xFFE5E5E5);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Offsets and drawing use the same rule, so the painted strip lands in the gap reserved
		// here.
		if (hasHead || position > 0) {
			outRect.set(0, 0, 0, height);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (!hasHead && position == 0) {
				continue;
			}
			// The strip runs across the child's full width, from its bottom edge down by height.
			c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
		}
	}
}
