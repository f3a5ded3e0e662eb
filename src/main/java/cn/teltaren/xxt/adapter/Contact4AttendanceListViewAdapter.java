/*
 * Lists contact groups for attendance, one row per ContactsGroupDetails, showing the group name, a
 * label joining member count and name, and an icon chosen by group type. When the package name set
 * through setPkName equals the one checked in getView, icons are recolored with
 * ImageUtil.changeDrawableColor instead of used as plain resources. Rows are recycled, but their
 * views are looked up again on every call because no holder is kept.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.ContactsGroupDetails;
import cn.teltaren.xxt.config.XXTFinalString;

import java.util.List;

public class Contact4AttendanceListViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Must be set before getView meets a group of type 1, 2, 20, 21 or 22, since equals is called
	 * on it and a null value throws NullPointerException.
	 */
	private String pkName;

	public void setPkName(String pkName) {
		this.pkName = pkName;
	}

	private List<ContactsGroupDetails> list = null;

	public Contact4AttendanceListViewAdapter(Context context,
			List<ContactsGroupDetails> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 
		ContactsGroupDetails details = list.get(position);
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.attendance_contact_item, null);
		} 
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView nameNumber = (TextView) convertView.findViewById(R.id.nameNumber);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.contacts_icon);
		
		String groupName = null;
		int groupType = details.getGroupType();
		  
		groupName = details.getGroupName();
		// Default label is count, "位", then name, e.g. 12 and "A" give "12位A"; types 20 and 21
		// overwrite it and type 22 clears it.
		String num = details.getGroupNumber()+ "位";
		nameNumber.setText(num+groupName);
		if (groupType == 1) {
			if(pkName.equals("cn.teltaren.xxt.guangdong")){
				BitmapDrawable teacher_contacts_icon = ImageUtil.changeDrawableColor(mContext,R.drawable.teacher_contacts_icon , XXTFinalString.GUANGDONGRGB);
				// If recoloring returns null, the plain resource for this type is used instead.
				if(teacher_contacts_icon !=null){
					imageView.setBackgroundDrawable(teacher_contacts_icon);
				}else{
					imageView.setBackgroundResource(R.drawable.teacher_contacts_icon);
				}
			}else{
				imageView.setBackgroundResource(R.drawable.teacher_contacts_icon);		
			}
		} else if(groupType == 2){
			if(pkName.equals("cn.teltaren.xxt.guangdong")){
				BitmapDrawable person_contacts_icon = ImageUtil.changeDrawableColor(mContext,R.drawable.person_contacts_icon , XXTFinalString.GUANGDONGRGB);
				
				imageView.setBackgroundDrawable(person_contacts_icon);
			}else{
				imageView.setBackgroundResource(R.drawable.person_contacts_icon);
			}
		}  else if (groupType == 20
				|| groupType == 21) {
				
				// class and parent groups are counted with "个"
				String group = details.getGroupNumber() + "个" + details.getGroupName();
				nameNumber.setText(group);
	        
			if(pkName.equals("cn.teltaren.xxt.guangdong")){
				BitmapDrawable discussion_group_icon = ImageUtil.changeDrawableColor(mContext,R.drawable.discussion_group_icon , XXTFinalString.GUANGDONGRGB);
				imageView.setBackgroundDrawable(discussion_group_icon);
			}else{
				imageView.setBackgroundResource(R.drawable.discussion_group_icon);
			}
		}else if (groupType == 22 ){
			if(pkName.equals("cn.teltaren.xxt.guangdong")){
				BitmapDrawable public_account_icon = ImageUtil.changeDrawableColor(mContext,R.drawable.public_account_icon , XXTFinalString.GUANGDONGRGB);
				
				imageView.setBackgroundDrawable(public_account_icon);
			}else{
				imageView.setBackgroundResource(R.drawable.public_account_icon);
			}
			nameNumber.setText("");
		}

		// Set for every type, including types with no icon branch, whose icon keeps whatever
		// background the recycled view already had.
		name.setText(details.getGroupName());

		return convertView;
	}
}
