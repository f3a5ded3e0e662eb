/*
 * Wraps the caller's adapter in a HeaderAdapter that puts a whole row of cells per header before
 * the items. Each header is wrapped in a FullWidthLayout that measures itself to the grid's inner
 * width, so it spans the row. Headers must be added before setAdapter, because the wrapping
 * happens only there.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items: each header takes a whole row (its first cell
 * holds the header at the grid's full width, the other cells of the row are empty), then the
 * adapter's items follow. Each header keeps one holder, which every layout pass shows again; the
 * header's cells are not recycled for items.
 */
public class HeaderGridView extends GridView {

	private final List<View> headers = new ArrayList<View>();

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Adds a header; call it before setAdapter. */
	public void addHeaderView(View header) {
		// The holder, not the header, is what the adapter returns, so header layout params set by
		// the caller apply inside the holder.
		FrameLayout holder = new FullWidthLayout(getContext());
		holder.addView(header);
		headers.add(holder);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Without headers the adapter goes through unwrapped, so positions are the caller's own.
		super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
	}

	private int columns() {
		// getNumColumns can report AUTO_FIT (-1) before layout, and this floor of 1 keeps the
		// division and modulo below from failing.
		return Math.max(1, getNumColumns());
	}

	/** The header at the full width of the grid. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width comes from the grid's last measurement minus its padding, ignoring the
			// cell width the grid offers, so the header can reach past its cell across the row.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Item changes in the wrapped adapter are passed on, so the grid redraws when the
			// caller notifies its own adapter.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			// One full row per header: 2 headers in a 3-column grid take cells 0 to 5.
			return headers.size() * columns();
		}

		@Override
		public int getCount() {
			// getItem, getItemId, isEnabled and getView all subtract headerCells, so grid position
			// 7 with 6 header cells is item 1 of the caller's adapter.
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean isEnabled(int position) {
			// Header cells are never enabled, so they cannot be clicked or selected.
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// ITEM_VIEW_TYPE_HEADER_OR_FOOTER keeps header cells out of the grid's recycler, so
			// their views are never passed to the caller as convertView.
			return position < headerCells() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : adapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return adapter.getView(position - headerCells(), convertView, parent);
			}
			// With 3 columns, position 4 belongs to header 1 (4 / 3) and is not its first cell (4
			// % 3 = 1), so it gets an empty view.
			View header = headers.get(position / columns());
			if (position % columns() == 0) {
				return header;
			}
			// the rest of the header's row: empty, as tall as the header
			View empty = new View(getContext());
			empty.setVisibility(View.INVISIBLE);
			// The empty cell copies the header's current height, which is 0 before the header's
			// first layout.
			empty.setMinimumHeight(header.getHeight());
			return empty;
		}
	}
}
