/*
 * Shows one page of at most APP_PAGE_SIZE (4) entries from a list of string maps. Each entry has a
 * "name" text and an "image" drawable id stored as a decimal string. The constructor copies the
 * page slice into mList once, so later changes to the source list do not reach this adapter. Rows
 * are inflated from hudong_msg_adapter and reused through ViewHolder tags.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import msg.cn.qtone.xxt.R;

public class AppAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private List<Map<String, String>> mList;
	private Context mContext;
	private PackageManager pm;
	public static final int APP_PAGE_SIZE = 4;

	public AppAdapter(Context con, int page, List<Map<String, String>> list2) {
		mContext = con;
		inflater = LayoutInflater.from(mContext);
		this.list = list2;
		this.mContext = con;
		pm = con.getPackageManager();

		mList = new ArrayList<Map<String, String>>();

		// Example: page 2 covers indices 8 to 11. With 10 items only 8 and 9 are added, and a page
		// past the end gives an empty adapter.
		int count = page*APP_PAGE_SIZE+APP_PAGE_SIZE;
		int i=page*APP_PAGE_SIZE;
		for (; i < list.size(); i++) {
			if(i<count){
			mList.add(list.get(i));
			}
		}

	}

	public int getCount() {
		return mList.size();
	}

	public Map<String, String> getItem(int item) {
		if (mList != null) {
			return mList.get(item);
		} else {
			return null;
		}

	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hudong_msg_adapter, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.hudongName);
			holder.hudong_icon = (CircleImageView) convertView.findViewById(R.id.hudong_icon1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		Map<String, String> msg = getItem(position);
		holder.title.setText(msg.get("name"));
		// "image" must parse as an int resource id. A missing or non-numeric value throws
		// NumberFormatException.
		holder.hudong_icon.setImageResource(Integer.parseInt(msg.get("image")));
		holder.setList(mList);
		return convertView;
	}


	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	public static class ViewHolder {
		TextView title;
		CircleImageView hudong_icon;
		TextView dateTime;
		TextView show;
		List<Map<String, String>> mList;

		public List<Map<String, String>> getList() {
			return mList;
		}

		public void setList(List<Map<String, String>> mmList) {
			mList = mmList;
		}
	};
}
