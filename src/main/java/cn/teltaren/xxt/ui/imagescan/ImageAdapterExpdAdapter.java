/*
 * Backs an animated expandable list of the device's pictures grouped by day: each group row shows
 * the day's date, and its single child row holds a grid built by the inner DayAdapter. A tap on a
 * grid cell goes to check, which toggles the picture's path in the check list kept by Util and
 * then reports to the picker through the handler. The grid's check marks are read from that same
 * list on every redraw, so that list is the only selection state, and the grid is redrawn after
 * each tap.
 */
package cn.teltaren.xxt.ui.imagescan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import classalbum.cn.teltaren.xxt.R;

import java.util.List;

/**
 * The device's pictures by day for the picture pickers: a group a day (its date), its one child a
 * grid of the day's thumbnails. A tap checks a picture (its path joins Util's check list) or takes
 * it out; the picker hears of each change: message 10 with the number checked (arg1), or message
 * 11 (arg2 1) when the limit is reached and the picture was not taken.
 */
public class ImageAdapterExpdAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private final Context context;
	private final Handler handler;
	private final List<ImageBean> groups;
	private final int maxCount;
	private final LayoutInflater inflater;

	public ImageAdapterExpdAdapter(Context context, Handler handler, List<ImageBean> groups, int maxCount) {
		this.context = context;
		this.handler = handler;
		this.groups = groups;
		this.maxCount = maxCount;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		// A null list reads as no days; every other lookup below assumes the list is set and the
		// position is in range.
		return groups == null ? 0 : groups.size();
	}

	@Override
	public ImageBean getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The single child of a day is its whole path list, not one picture.
		return groups.get(groupPosition).getChildPathList();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		List<String> pictures = groups.get(groupPosition).getChildList();
		// A day has exactly one child, the grid, or none when it has no thumbnails, so an empty
		// day expands to nothing.
		return pictures == null || pictures.isEmpty() ? 0 : 1;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_scan_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.image_scan_date)).setText(getGroup(groupPosition).getLastTime());
		return convertView;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_scan_child_item, parent, false);
		}
		final ImageBean day = getGroup(groupPosition);
		GridView grid = (GridView) convertView.findViewById(R.id.image_scan_grid);
		// A fresh DayAdapter is bound on every call, so a recycled child row always shows the day
		// it is drawn for.
		grid.setAdapter(new DayAdapter(day));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				// The tapped position indexes childPathList, matching the cell's thumbnail from
				// childList; redrawing the grid afterwards updates the check marks.
				check(day.getChildPathList().get(position));
				((BaseAdapter) parentView.getAdapter()).notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/** Checks the picture, or takes it out when checked already. */
	void check(String path) {
		List<String> checked = Util.getCheckList();
		// A new path past the limit is refused: with maxCount 9 and 9 checked, tapping a tenth
		// sends message 11 with arg1 9 and leaves the list alone, while tapping one of the 9 still
		// goes on to setAddCheckList.
		if (!checked.contains(path) && checked.size() >= maxCount) {
			Message msg = handler.obtainMessage(11);
			msg.arg1 = checked.size();
			msg.arg2 = 1;
			handler.sendMessage(msg);
			return;
		}
		Util.setAddCheckList(path);
		Message msg = handler.obtainMessage(10);
		// arg1 is read after the change, so it is the count the picker should show.
		msg.arg1 = Util.getCheckList().size();
		handler.sendMessage(msg);
	}

	/** The thumbnails of a day, each with its check mark. */
	private class DayAdapter extends BaseAdapter {

		private final ImageBean day;

		DayAdapter(ImageBean day) {
			this.day = day;
		}

		@Override
		public int getCount() {
			// The cell count comes from childList while items come from childPathList, so both
			// lists must be the same length.
			return day.getChildList().size();
		}

		@Override
		public String getItem(int position) {
			return day.getChildPathList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.image_scan_grid_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image_scan_picture);
			// Thumbnails are loaded as file URIs through the shared ImageLoader instance.
			ImageLoader.getInstance().displayImage("file://" + day.getChildList().get(position), image);
			convertView.findViewById(R.id.image_scan_check).setVisibility(
					Util.getCheckList().contains(getItem(position)) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
