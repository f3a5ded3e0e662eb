/*
 * Shows contact groups and contacts as checkbox rows for choosing who receives an instant
 * notification. The constructor keeps the context as an Activity, records groupType and the
 * logged-in user id, and builds avatar options with a face placeholder. setData must run before
 * the list asks for groups, since getGroupCount has no null check. A groupType of 20 turns every
 * group into a single row with no children, count or expand arrow. Group checkbox taps reach
 * updateCheckGroups only when the host is a ContactsActivityMsgnotify, and contact rows only
 * mirror each contact's isCheck state.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.ContactsActivityMsgnotify;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import contacts.cn.qtone.xxt.R;

import java.util.List;

/**
 * 联系人适配器(发即时通通知)
 * */
public class GroupContactsAdapterMsgnotify extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private List<ContactsGroups> items;
	private Activity mActivity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Handler mmhandler;
	private String pkName;
	/**
	 * The value 20 means groups are shown without children.
	 */
	int groupType;
	int userType;
	int userId;
	public GroupContactsAdapterMsgnotify(Context context, Handler m,int groupType) {
		// Any Activity is kept as is; a context that is not an Activity reaches the cast and fails
		// with ClassCastException.
		if(context instanceof Activity)
		{
			this.mActivity= (Activity)context;
		}else
		{
			this.mActivity = (ContactsActivityMsgnotify) context;
		}
		this.groupType=groupType;
		inflater = LayoutInflater.from(context);
		this.mmhandler = m;
		userId=BaseApplication.getRole().getUserId();
		// Failed, loading and empty-uri images all use the default face image.
		options = new DisplayImageOptions.Builder().cacheInMemory()
		.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
		.showStubImage(R.drawable.person_face_img)
		.showImageForEmptyUri(R.drawable.person_face_img).build();
	}

	@Override
	public int getGroupCount() {
		// No null check, so setData must be called before the list is attached.
		return items.size();
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// With groupType 20 groups never expand into contact rows.
		if (groupType==20) {
			return 0;
		}
		
		if (items.size()==0) {
			return 0;
		}
		if (items.get(groupPosition).getContactsGroupsList()==null) {
			return 0;
		} else {
			return items.get(groupPosition).getContactsGroupsList().size();
		}
	}

	public void setData(List<ContactsGroups> items) {
		this.items = items;
	}

	public void setPkName(String pkName){
		this.pkName = pkName;
	}
	
	public void setUserType(int userType){
		this.userType = userType;
	}
	
	@Override
	public ContactsInformation getChild(int groupPosition, int childPosition) {
		if(items.size()>0){
			// Returns null only when there are no groups; a null contact list in a group is not
			// handled here.
			return items.get(groupPosition).getContactsGroupsList().get(childPosition);
		}else{
			return null;
		}
		
	}

	

	@Override
	public ContactsGroups getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ContactsGroups groups = items.get(groupPosition);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.group_contact_item_msgnotify,
						parent, false);
			}
			TextView group_name = (TextView) convertView
					.findViewById(R.id.groupName_tv);
			RelativeLayout group_bg = (RelativeLayout) convertView
					.findViewById(R.id.groupsitem_bg);
			CheckBox group_radioButton = (CheckBox) convertView
					.findViewById(R.id.group_radioButton);
			ImageView group_indicator=(ImageView) convertView
					.findViewById(R.id.expand_group_indicator);
			TextView group_size =(TextView) convertView
					.findViewById(R.id.groupName_size);
			group_radioButton.setTag(groups);
			group_name.setText(groups.getName());
			group_bg.setVisibility(View.VISIBLE);
			List<ContactsInformation> gList=groups.getContactsGroupsList();
			
			// Hiding the count and arrow matches getRealChildrenCount returning zero for this
			// type.
			if (groupType==20) {//不显示人数和展开指示
				group_size.setVisibility(View.GONE);
				group_indicator.setVisibility(View.GONE);
			}else
			{
				if (gList==null) {
					group_size.setText("(0)");
				}else {
					group_size.setText("("+gList.size()+")");
				}
				if(isExpanded){
					group_indicator.setBackgroundResource(R.drawable.group_down_arrows_icon);
				}else{
					group_indicator.setBackgroundResource(R.drawable.group_right_arrows_icon);
				}
			}
			// Both the checked state and the background image follow isCheckGroup, so a reused
			// view never keeps the old picture.
			if(groups.isCheckGroup()){
				group_radioButton.setBackgroundResource(R.drawable.check_true_icon);
				group_radioButton.setChecked(true);
				
			}else{
				group_radioButton.setChecked(false);
				group_radioButton.setBackgroundResource(R.drawable.check_false_icon);
			}
			
		
		group_radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactsGroups cGroup = (ContactsGroups) v.getTag();
				// With any other host activity this handler changes no selection.
				if(mActivity instanceof ContactsActivityMsgnotify)
				{
					((ContactsActivityMsgnotify)mActivity).updateCheckGroups(cGroup);
				}
				
			}
		});
		return convertView;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ContactsInformation item =getChild(groupPosition, childPosition);
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.group_contact_expadapter_msgnotify, parent,
								false);
			}
			CheckBox contacts_check = (CheckBox)convertView.findViewById(R.id.contacts_radioButton);
			CircleImageView contacts_info = (CircleImageView) convertView
					.findViewById(R.id.contacts_icon);
			TextView names = (TextView) convertView
					.findViewById(R.id.contactsName_tv);
			TextView contacts_info_phone = (TextView) convertView
					.findViewById(R.id.contactsTelephone_tv);
			TextView contactSort = (TextView) convertView
					.findViewById(R.id.contactSort_tv);
			
			
			// Taps go to the row; the box only mirrors item.isCheck().
			contacts_check.setClickable(false);
			contacts_check.setFocusable(false);
			
			String path=item.getAvatarThumb();
			// Only a non-empty URL is loaded; otherwise the view is cleared and loaded with a
			// fixed string under the same options, whose fail, stub and empty-uri images are all
			// the face image.
			if (!StringUtil.isEmpty(path)&&UIUtil.isUrl(path)) {
				imageLoader.displayImage(path, contacts_info,options);
			}else{
				contacts_info.setImageBitmap(null);
				contacts_info.setBackgroundDrawable(null);
				imageLoader.displayImage("yy", contacts_info,options);
			} 

			names.setText(item.getName());
			
				// The phone text is always hidden in this list.
				contacts_info_phone.setVisibility(View.GONE);
				// Unlike the contacts adapter, the sort label is actually shown here when
				// isShowSort is true.
				if (item.isShowSort()) {
					contactSort.setVisibility(View.VISIBLE);
					contactSort.setText(item.getContactSort());
					
				} else {
					contactSort.setVisibility(View.GONE);
				}
			

			// Contact checkboxes are always visible because this list exists to pick recipients.
			contacts_check.setVisibility(View.VISIBLE);

			if(item.isCheck()){
				contacts_check.setChecked(true);
			}else{
				contacts_check.setChecked(false);
			}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Positions are used as ids, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


}
