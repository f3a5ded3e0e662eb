/*
 * Supplies one row per SortModel, showing its name, with a letter header on the first row of each
 * sort-letter group and a divider on the other rows. Group starts come from the SectionIndexer
 * methods: a row's section is the char code of its letter, and the group's first row is found by a
 * linear search. Headers group correctly only when equal letters sit next to each other in the
 * list. setItems replaces the list and asks the list view to redraw.
 */
package com.zendeza.cloud.widgets.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zendeza.cloud.R;

import java.util.List;

public class SortListAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> items = null;
	private Context context;

	public SortListAdapter(Context context, List<SortModel> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List<SortModel> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SortModel codeItem = items.get(position);
		ViewHolder viewHolder = null;
		final View view;
		// Only new rows are inflated, and their three child views are cached in a ViewHolder;
		// recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_sortlistview, null);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
			viewHolder.divider = view.findViewById(R.id.divider);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		int section = getSectionForPosition(position);
		// With letters A, A, B, row 2 has section 'B' (66). getPositionForSection(66) returns 2,
		// so row 2 shows "B". Row 1 maps to row 0, so it hides the header and shows the divider.
		if (position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(codeItem.getSortLetter());
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		String title = items.get(position).getName();
		viewHolder.title.setText(title);
		return view;

	}

	final static class ViewHolder {
		TextView title;
		TextView catalog;
		View divider;
	}

	public int getSectionForPosition(int position) {
		// The section number is the char code of the sort letter's first character, so "A" gives
		// 65; an empty sort letter throws.
		return items.get(position).getSortLetter().charAt(0);
	}

	/**
	 * Scans from the top and returns the first row whose upper-cased leading letter equals
	 * section, or -1 if none does; getView runs it once per row.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = items.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Takes the first character after trimming, upper-cased, and returns it if it is A to Z,
	 * otherwise "#".
	 */
	private String toSectionLetter(String line) {
		String letter = line.trim().substring(0, 1).toUpperCase();
		if (letter.matches("[A-Z]")) {
			return letter;
		} else {
			return "#";
		}
	}

}
