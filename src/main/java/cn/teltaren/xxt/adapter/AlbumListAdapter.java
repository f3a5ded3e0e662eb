/*
 * Drives an animated expandable album list. Each group is an AlbumGroupListData shown with its
 * type name, a count followed by 个 and an arrow matching its expanded state. A group has at most
 * one child row, which holds a non-scrolling grid of all the group's AlbumChildData. Tapping a
 * grid cell opens that user's album activity with circleData and the current classId. setData
 * swaps the groups and class id, then refreshes the list.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.xxt.bean.AlbumGroupListData;
import cn.teltaren.xxt.bean.classcircle.AlbumChildData;
import cn.teltaren.xxt.bean.classcircle.ClassCircleData;
import cn.teltaren.xxt.ui.AlbumUserDynamicActivity;
import cn.teltaren.xxt.adapter.AnimatedExpandableListView.AnimatedExpandableListAdapter;
import cn.teltaren.xxt.view.NoScrollGridView;

import telsanor.cn.qtone.xxt.R;

import java.util.List;

public class AlbumListAdapter extends AnimatedExpandableListAdapter{
	private Context mContext;
	private LayoutInflater inflater;  
	private List<AlbumGroupListData> items;
	private int classId;
	
	public AlbumListAdapter(Context context, List<AlbumGroupListData> items, int classId) {
		super();
		this.mContext = context;
		this.items = items;
		inflater = LayoutInflater.from(mContext);
		this.classId = classId;
	}

	@Override
	public int getGroupCount() {
		// A null list means no groups.
		return items == null ? 0 : items.size();
	}

	@Override
	public List<AlbumChildData> getChild(int groupPosition, int childPosition) {
		// Ignores childPosition and returns the whole child list of the group, because the group's
		// single child row shows every entry in one grid; null when there are no groups.
		if(items!=null&&items.size()>0){
			return items.get(groupPosition).getChildDatas();
		}
		return null;
	}

	@Override
	public AlbumGroupListData getGroup(int groupPosition) {
		// No null check; callers rely on getGroupCount having returned 0 for a null list.
		return items.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions, matching hasStableIds returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {

		AlbumGroupListData item = items.get(groupPosition);
		// Recycled group views are reused, but their child views are looked up by id on every
		// bind.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.album_index_list, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView title = (TextView) convertView.findViewById(R.id.name);
		TextView count = (TextView) convertView.findViewById(R.id.count);

		// The arrow points down when the group is expanded and right when collapsed.
		if(isExpanded){
			icon.setBackgroundResource(R.drawable.album_arrow_down);
		}else{
			icon.setBackgroundResource(R.drawable.album_arrow_right);
		}
		title.setText(item.getAblumType());
		// A count of 4 is shown as "4个".
		count.setText(item.getCount()+"个");
		return convertView;
	}


	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		List<AlbumChildData> chidList = getChild(groupPosition, childPosition); 
		if(convertView == null){
			convertView = inflater.inflate(R.layout.album_second_gridview, parent, false);
		}
		// Casts to NoScrollGridView, the grid embedded in the expandable child row.
		GridView gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
		// A new grid adapter is built on each bind so the grid always shows this group's list; it
		// is final so the click listener can read cells from it.
		final AlbumGridViewAdapter adapter = new AlbumGridViewAdapter(mContext, chidList);
		
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				AlbumChildData data = adapter.getItem(position);
				Intent intent = new Intent(mContext, AlbumUserDynamicActivity.class);
				ClassCircleData circleData = new ClassCircleData();
				circleData.setPublisherArea(data.getAreaAbb());
				circleData.setPublisherId(data.getUserId());
				circleData.setPublisherName(data.getUserName());
				circleData.setPublisherType(data.getUserType());
				intent.putExtra("circleData", circleData);		
				// classId is read from the field when the cell is tapped, so it reflects the most
				// recent setData.
				intent.putExtra("classId", classId);
				mContext.startActivity(intent);
				
			}
		});
		
		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Yields one child row when the group has a child list, even an empty one, and none when
		// the list is null.
		return items.get(groupPosition).getChildDatas() != null ? 1 : 0;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Replaces the groups and class id, then notifyDataSetChanged rebinds the visible group and
	 * child rows.
	 */
	public void setData(List<AlbumGroupListData> items, int classId){
		this.items = items;
		this.classId = classId;
		notifyDataSetChanged();
	}

}
