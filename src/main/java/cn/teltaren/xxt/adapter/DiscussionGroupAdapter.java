/*
 * Lists ContactsGroups as discussion_group_adapter rows with a label, avatar, name and member
 * count. The adapter keeps its own list, which starts empty, overrides the base count and item
 * lookups, and is replaced through setContactGroupList. Each bind first picks the label and avatar
 * from isClassGroup. HolderView.bindData then overrides the avatar from the group type, so the
 * type wins when both apply.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.view.CircleImageView;

import contacts.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.List;

public class DiscussionGroupAdapter extends XXTWrapBaseAdapter<ContactsGroups> {

	List<ContactsGroups> contactGroupList;

	private Context mContext;

	private LayoutInflater inflater;

	public DiscussionGroupAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		contactGroupList = new ArrayList<ContactsGroups>();
	}

	@Override
	public int getCount() {
		if (null == contactGroupList) {
			return 0;
		}
		return contactGroupList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ContactsGroups getItem(int position) {
		// An empty or null list yields null here rather than an index error.
		if ((null == contactGroupList || contactGroupList.size() == 0)) {
			return null;
		}
		return contactGroupList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.discussion_group_adapter,null);
			holder.imgAvatar = (CircleImageView) convertView.findViewById(R.id.group_image2);
			holder.group_number = (TextView)convertView.findViewById(R.id.group_number);
			holder.groupName_tv = (TextView)convertView.findViewById(R.id.groupName_tv);
			holder.isGroupName_tv = (TextView)convertView.findViewById(R.id.isGroupName_tv);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		ContactsGroups contactsGroups = contactGroupList.get(position);
		int isClassGroup = contactsGroups.getIsClassGroup();
		// isClassGroup 1 or 2 sets both label and avatar. Any other value hides the label and
		// leaves the avatar to bindData, or to the recycled row if the type is neither 20 nor 21.
		if(isClassGroup == 1){
			holder.isGroupName_tv.setVisibility(View.VISIBLE);
			holder.isGroupName_tv.setText("我的班级群");
			holder.imgAvatar.setImageResource(R.drawable.classgroup_bg);
		}else if(isClassGroup == 2){
			holder.isGroupName_tv.setVisibility(View.VISIBLE);
			holder.isGroupName_tv.setText("其他群");
			holder.imgAvatar.setImageResource(R.drawable.othergroup_bg);
		}else{
			holder.isGroupName_tv.setText("");
			holder.isGroupName_tv.setVisibility(View.GONE);
		}

		holder.groupName_tv.setText(contactsGroups.getName());
		// A count of 8 shows as (8人).
		holder.group_number.setText("(" + contactsGroups.getCount()+"人)");
		holder.bindData(contactsGroups);
		return convertView;

	}

	/**
	 * Null becomes a fresh empty list. The method does not notify the list view, so callers must
	 * refresh it themselves.
	 */
	public void setContactGroupList(List<ContactsGroups> contactGroupList) {
		if (null == contactGroupList) {
			this.contactGroupList = new ArrayList<ContactsGroups>();
		} else {
			this.contactGroupList = contactGroupList;
		}
	}

	public static class HolderView {
		CircleImageView imgAvatar;
		TextView group_number;
		TextView groupName_tv;
		TextView isGroupName_tv;
		/**
		 * Type 20 uses classgroup_bg and 21 uses othergroup_bg; other types keep the avatar chosen
		 * earlier in getView.
		 */
		private void bindData(ContactsGroups contactsGroups){
			int type = contactsGroups.getType();
			if(type == 20){
				imgAvatar.setImageResource(R.drawable.classgroup_bg);
			}else if(type == 21){
				imgAvatar.setImageResource(R.drawable.othergroup_bg);
			}
		}
	}
}
