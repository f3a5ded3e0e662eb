/*
 * Shows attendance days as a vertical timeline in a ListView, one row per AttendanceLevelModel,
 * and each row holds a nested list of that day's entries. getView inflates a row or reuses a
 * recycled one through ViewHolder, sets the connector lines around the dot by the row's position,
 * then calls bindHolder to fill in the date text and the nested adapter. The tag string comes from
 * the constructor or setData, and when it is "week" a null item hides the date text. setData swaps
 * the list and tag, then asks the list to redraw.
 */
package cn.teltaren.xxt.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.parent.model.AttendanceLevelModel;
import cn.teltaren.xxt.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import schoolbehavior.cn.teltaren.xxt.R;

public class GeneralTimeLineAdapter extends BaseAdapter {
	/**
	 * Holds an empty list until the constructor replaces it with the caller's list.
	 */
	private List<AttendanceLevelModel> traceList=new ArrayList<AttendanceLevelModel>(1);
	/**
	 * Compared with "week" in bindHolder to choose how the date text is handled.
	 */
	private String tag="";
	private LayoutInflater inflater;

	private Context mContext;

	public GeneralTimeLineAdapter(Context context,List<AttendanceLevelModel> traceList,String tag) {
		this.inflater = LayoutInflater.from(context);
		this.traceList = traceList;
		this.mContext = context;
		this.tag = tag;
	}

	/**
	 * Fills the left text with DateUtil.getAttendanceMonthAndDay applied to the item's attendance
	 * time, then attaches the item's entries to the nested list.
	 */
	public void bindHolder(ViewHolder holder, AttendanceLevelModel item) {
		// Only the "week" branch checks item for null before reading its time; a null item there
		// hides the text instead of showing a date.
		if("week".equals(tag)){
			if(item!=null){
				holder.tv_left_Text.setVisibility(View.VISIBLE);
				String weekAndDate =DateUtil.getAttendanceMonthAndDay(item.getAttendanceTime());
			    holder.tv_left_Text.setText(weekAndDate);
			}else{
				holder.tv_left_Text.setVisibility(View.GONE);
			}
		}else{
			holder.tv_left_Text.setText(DateUtil.getAttendanceMonthAndDay(item.getAttendanceTime()));
		}
		    // The nested adapter is replaced when the item has entries; otherwise it is cleared so a
		    // recycled row does not keep the previous row's list.
		    if(item!=null && item.getAttendanceList().size()>0){
		    	holder.adapter = new GeneralTimeLineItemAdapter(mContext, item.getAttendanceList());
				holder.listView.setAdapter(holder.adapter);
		    }else{
		    	holder.adapter = null;
				holder.listView.setAdapter(null);
		    }
		
	}
	@Override
	public int getCount() {
		// A null or empty list gives a count of zero, so the ListView asks for no rows.
		if(traceList!=null&&traceList.size()>0){
			return traceList.size();
		}else{
			return 0;
		}
	}

	@Override
	public AttendanceLevelModel getItem(int position) {
		if(traceList!=null&&traceList.size()>0){
			return traceList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;

		// The holder is stored as the view's tag, so a recycled convertView skips the findViewById
		// lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.attendance_time_line_item, null);
			viewHolder.tvTopLine = (TextView) view.findViewById(R.id.tvTopLine);
			viewHolder.tvDot = (TextView) view.findViewById(R.id.tvDot);
			viewHolder.tvBottomLine = (TextView) view
					.findViewById(R.id.tvBottomLine);
			viewHolder.tv_left_Text = (TextView) view.findViewById(R.id.tv_left_Text);
			viewHolder.listView = (NoScrollListView) view.findViewById(R.id.listView);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		if(traceList!=null){
			AttendanceLevelModel item = traceList.get(position);

			// With 3 items, row 0 hides its top line, row 1 shows both lines and row 2 hides its
			// bottom line; a single row hides both, so no line leads past either end.
			if (traceList.size() == 1) {
				viewHolder.tvTopLine.setVisibility(View.INVISIBLE);
				viewHolder.tvDot.setBackgroundResource(R.drawable.timeline_oval_bg);
				viewHolder.tvBottomLine.setVisibility(View.INVISIBLE);
			} else if (position == 0) {
				viewHolder.tvTopLine.setVisibility(View.INVISIBLE);
				viewHolder.tvDot.setBackgroundResource(R.drawable.timeline_oval_bg);
				viewHolder.tvBottomLine.setVisibility(View.VISIBLE);
			} else if (position + 1 == traceList.size()) {
				viewHolder.tvTopLine.setVisibility(View.VISIBLE);
				viewHolder.tvDot.setBackgroundResource(R.drawable.timeline_oval_bg);
				viewHolder.tvBottomLine.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.tvTopLine.setVisibility(View.VISIBLE);
				viewHolder.tvDot.setBackgroundResource(R.drawable.timeline_oval_bg);
				viewHolder.tvBottomLine.setVisibility(View.VISIBLE);
			}
			bindHolder(viewHolder, item);
		}

		return view;
	}

	/**
	 * Caches one row's child views together with the nested adapter currently attached to it.
	 */
	private static class ViewHolder {
		private TextView tvTopLine;
		private TextView tvDot;
		private TextView tvBottomLine;
		private TextView tv_left_Text;
		private NoScrollListView listView;
		private GeneralTimeLineItemAdapter adapter;
	}

	/**
	 * Keeps the caller's list reference as given, so later changes to that list show up on the
	 * next redraw.
	 */
	public void setData(List<AttendanceLevelModel> traceList,String tag) {
		this.traceList = traceList;
		this.tag = tag;
		notifyDataSetChanged();
	}

}
