/*
 * Feeds a drop-down list of year and month rows and highlights one selected row. checkItemPosition
 * starts at 0, so the first row is highlighted until setCheckItem picks another row and redraws
 * the list. Each row view caches its two TextViews in a ViewHolder kept as the view's tag.
 */
package cn.teltaren.xxt.msgnotify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.xxt.msgnotify.model.ChooseTimeModel;

import java.util.List;

import messagenotify.cn.qtone.xxt.R;

public class ChooseTimeDropDownAdapter extends BaseAdapter {

	private Context context;
	/**
	 * A value of -1 leaves row colors unchanged, so a recycled row keeps the colors it had before.
	 */
	private int checkItemPosition = 0;
	private List<ChooseTimeModel> list;


	public ChooseTimeDropDownAdapter(Context context,List<ChooseTimeModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChooseTimeModel getItem(int position) {
		// Returns null for an empty list; a non-empty list still needs position in range.
		if (list != null && list.size() > 0) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflates a new row only when there is no recycled view; otherwise it reuses the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_time_item_layout, null);
			vh = new ViewHolder();
			vh.tvYear = (TextView) convertView.findViewById(R.id.tv_year);
			vh.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		fillValue(position, vh);
		return convertView;
	}

	private void fillValue(int position, ViewHolder vh) {
		vh.tvYear.setText(list.get(position).getYear());
		vh.tvMonth.setText(list.get(position).getMonth());
		// Both branches set text and background colors, so a reused row never keeps the highlight
		// from another position.
		if (checkItemPosition != -1) {
			if (checkItemPosition == position) {
				vh.tvYear.setTextColor(context.getResources().getColor(R.color.green));
				vh.tvYear.setBackgroundResource(R.color.check_bg);
				vh.tvMonth.setTextColor(context.getResources().getColor(R.color.green));
				vh.tvMonth.setBackgroundResource(R.color.check_bg);
			} else {
				vh.tvYear.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
				vh.tvYear.setBackgroundResource(R.color.white);
				vh.tvMonth.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
				vh.tvMonth.setBackgroundResource(R.color.white);
			}
		}
	}

	/**
	 * For example, setCheckItem(2) highlights the third row and returns every other row to the
	 * unselected colors.
	 */
	public void setCheckItem(int position) {
		checkItemPosition = position;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView tvYear, tvMonth;  // 年，月
	}

}
