/*
 * After the list draws its rows, dispatchDraw finds the nearest section header at or above the
 * first visible row and draws a copy of it over the top of the list. The adapter decides which
 * view types are headers. The copy comes from the adapter and is cached in pinned together with
 * its adapter position, so it is rebuilt only when the section changes.
 */
package cn.teltaren.xxt.pinnedsectionlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * A ListView that keeps the header row of the section being scrolled through pinned at its top:
 * the adapter says which view types are section headers.
 */
public class PinnedSectionListView extends ListViewPlus {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinned;
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private PinnedSectionListAdapter sections() {
		Adapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			// Adding header or footer views wraps the adapter, so the inner adapter is taken to
			// reach isItemViewTypePinned and the adapter's own positions.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	/** The section header at or above the first row shown, in the adapter's own positions. */
	private int sectionAbove(PinnedSectionListAdapter adapter) {
		// Subtracting the header views turns a list position into an adapter position: first
		// visible row 5 with one header view is adapter row 4. While a header view itself is at
		// the top, the result is negative, the loop never runs and -1 comes back.
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		// Clamped to the last row so that a first visible position among the footers still
		// searches the adapter from its end.
		for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
			if (adapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		PinnedSectionListAdapter adapter = sections();
		int section = adapter == null || getChildCount() == 0 ? -1 : sectionAbove(adapter);
		// Nothing is drawn when there is no section, or when the section's own row is first and
		// not scrolled under the top padding: the real header already shows there.
		if (section < 0 || getChildAt(0).getTop() >= getPaddingTop()
				&& section == getFirstVisiblePosition() - getHeaderViewsCount()) {
			return;
		}
		if (section != pinnedPosition || pinned == null) {
			// The previous pinned view goes in as convertView so the adapter can rebind it instead
			// of inflating a new one.
			pinned = adapter.getView(section, pinned, this);
			pinnedPosition = section;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The copy gets the exact inner width and an unspecified height, so it takes its natural
		// height, then is laid out from the origin.
		pinned.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinned.layout(0, 0, width, pinned.getMeasuredHeight());
		// Saving and restoring the canvas keeps the padding translation from shifting anything
		// drawn afterwards.
		int save = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		pinned.draw(canvas);
		canvas.restoreToCount(save);
	}
}
