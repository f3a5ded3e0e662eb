/*
 * Adapts a list of groups, each itself a list of PrepareFilter_ records, to an expandable list.
 * Each group row shows the year and month of its first record's creation time on a time axis. Each
 * child row shows one record's relative creation time, name, subject and publish status. Every
 * count, group lookup and child lookup reads the same groups list, so each inner list must hold at
 * least one record, because the group row reads element 0. Both row kinds reuse inflated views
 * through holder objects kept as view tags.
 */
package com.zendeza.cloud.ui.prepare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.prepare.model.PrepareFilter;
import com.zendeza.cloud.util.CloudUtils;
import com.zendeza.cloud.view.CheckedImageView;

import java.util.List;

public class PrepareListAdapter extends BaseExpandableListAdapter {

    /**
     * Outer list holds the groups and each inner list holds that group's children; the constructor
     * stores the caller's reference, so later changes to it show up on the next refresh.
     */
    List<List<PrepareFilter.PrepareFilter_>> groups;
    Context                                  context;

	int displayMode = 0;
	private LayoutInflater inflater;

	public PrepareListAdapter(Context context, List<List<PrepareFilter.PrepareFilter_>> groups, int displayMode) {
		this.context = context;
		this.groups = groups;
		this.displayMode = displayMode;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0, and hasStableIds below returns false, so ids are not declared
		// stable.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

        ChildViewHolder holder;
		PrepareFilter.PrepareFilter_ record = groups.get(groupPosition).get(childPosition);
        // createTime must be a decimal number string; Long.parseLong throws NumberFormatException
        // on null or non-numeric text, which would fail the whole row bind.
        long homeTime =  Long.parseLong(record.createTime);
        String timeStr = CloudUtils.formatRelativeTime(homeTime);

        String homeTitle = record.name;
        String subjectName = record.subjectName;
        // Inflate and look up the views only for a fresh row; a recycled row gets its holder back
        // from the tag set here.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_prepare_homework_adapter_child, parent, false);
            holder.timeView =  (TextView) convertView.findViewById(R.id.tv_item_home_creattime);
            holder.titleView =  (TextView) convertView.findViewById(R.id.tv_item_home_homework_title);
            holder.subjectView =  (TextView) convertView.findViewById(R.id.tv_home_subject_name_grade);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_item_home_status);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_item_home_count);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.timeView.setText("" + timeStr);
        holder.subjectView.setText(subjectName);
        holder.titleView.setText(homeTitle);

        //设置状态（文字和背景）
		String status = record.status;
        // Only the exact string "0" selects the unpublished label and background; null, "1" or any
        // other value falls to the published branch.
        if(status!=null && status.equals("0")){
            holder.statusView.setText("未发布");
			holder.statusView.setBackgroundResource(R.drawable.bg_status_prepare_unpublished);
        }else{
            holder.statusView.setText("已发布");
			holder.statusView.setBackgroundResource(R.drawable.bg_status_prepare_published);
        }

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the inner list's size, so an empty inner list gives a group with no
		// children, but its group row would still fail at get(0).
		return groups.get(groupPosition).size();
	}



	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}



	@Override
	public long getGroupId(int groupPosition) {
		// The group id is simply its position, which is consistent with hasStableIds returning
		// false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {



        GroupViewHolder         holder;

		// The first record stands for the whole group and gives the date shown on the axis; an
		// empty inner list throws IndexOutOfBoundsException here.
		PrepareFilter.PrepareFilter_ record = groups.get(groupPosition).get(0);

		if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_home_homework_adapter_group, parent, false);

			holder.lineUpView = convertView.findViewById(R.id.v_time_line_up);
			holder.lineDownView = convertView.findViewById(R.id.v_time_line_down);
			holder.timeAxisView = (TextView) convertView.findViewById(R.id.tv_time_axis);
			holder.foldView = (CheckedImageView)convertView.findViewById(R.id.civ_fold);
			holder.lineDown2View = convertView.findViewById(R.id.v_time_line_down2);
			convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
		// The first group hides the upper segment of the time line so the axis starts at the top
		// row.
		if (groupPosition == 0) {
			holder.lineUpView.setVisibility(View.INVISIBLE);
		}
		// The bottom line is shown only while the group is expanded; both branches set it, so
		// recycled rows never keep a stale state.
		if (!isExpanded){
			holder.lineDown2View.setVisibility(View.GONE);
		}else {
			holder.lineDown2View.setVisibility(View.VISIBLE);
		}

		// The fold icon follows the record's isChecked flag rather than the isExpanded argument.
		if (record != null) {
			String date = CloudUtils.formatYearMonth(Long.parseLong(record.createTime));
			holder.timeAxisView.setText(date);
			holder.foldView.setChecked(record.isChecked);


		}

		return convertView;
	}

	class GroupViewHolder {

		TextView timeAxisView;
		View lineUpView;
		View lineDownView;
		CheckedImageView foldView;
		// 底部横线
		View lineDown2View;
	}

	private class ChildViewHolder {

		TextView timeView;
		TextView titleView;
		TextView subjectView;
		TextView statusView;
		TextView countView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
