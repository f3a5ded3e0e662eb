/*
 * Lists entrance rows, each with an icon from a drawable id and a name. A news marker shows only
 * on the row named "活动" ("activities"). Rows reuse convertView when given one, but their child
 * views are found again on every bind.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.ui.study.StudyEntranceItemPara;

import found.cn.qtone.xxt.R;

import java.util.List;

public class StudyEntranceListAdapter extends BaseAdapter{

	private List<StudyEntranceItemPara> paraList;
	
	public StudyEntranceListAdapter(Context context, List<StudyEntranceItemPara> paraList) {
		this.paraList = paraList;
	}
	
	@Override
	public int getCount() {
		return paraList.size();
	}

	@Override
	public Object getItem(int position) {
		return paraList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		StudyEntranceItemPara para = paraList.get(position);
		View view = convertView;
		ViewGroup p = parent;
		if (view == null) {
			// Inflating with a null root ignores the layout params of the item's root element.
			view = LayoutInflater.from(p.getContext()).inflate(R.layout.found_entrance_item,null);
		}
		TextView name = (TextView) view.findViewById(R.id.entrance_item_name);
		TextView news = (TextView)view.findViewById(R.id.entrance_item_news);
		ImageView imageView = (ImageView) view.findViewById(R.id.entrance_item_image);
		imageView.setImageResource(para.getDrawableId());
		// The marker is set on both branches so a recycled row never keeps another row's
		// visibility.
		if ("活动".equals(para.getName())) {
			news.setVisibility(View.VISIBLE);
		} else {
			news.setVisibility(View.GONE);
		}
		name.setText(para.getName());
		return view;
	}
}
