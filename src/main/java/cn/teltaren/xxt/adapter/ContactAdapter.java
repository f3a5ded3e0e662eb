/*
 * Binds a list of ContactsGroupDetails into contact_item rows, one row per group. Each row shows
 * the group name, a count line built from the group number and name, and an icon chosen by
 * groupType. The chosen icon is passed through ImageUtil.changeDrawableColor with
 * XXTFinalString.GUANGDONGRGB. The adapter keeps the caller's list reference, so changes to that
 * list appear once the list view is refreshed. getView reuses a recycled row when one is given and
 * looks up its three views on every bind.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.ContactsGroupDetails;
import cn.teltaren.xxt.config.XXTFinalString;

import contacts.cn.qtone.xxt.R;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
	private List<ContactsGroupDetails> list = null;
	private Context mContext;
	

	/**
	 * list must be non-null before the adapter is attached, because getCount, getItem and getView
	 * call it directly.
	 */
	public ContactAdapter(Context mContext, List<ContactsGroupDetails> list) {
		this.mContext = mContext;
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
		// The row position serves as the id, so ids follow list order rather than identifying a
		// group.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactsGroupDetails bean = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.contact_item, null);
		}
		// view处理
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView nameNumber = (TextView) convertView
				.findViewById(R.id.nameNumber);
		ImageView contactsIcon=(ImageView) convertView.findViewById(R.id.contacts_icon);
		//加入icon显示
		int groupType = bean.getGroupType();
		nameNumber.setText(bean.getGroupNumber()+"位"+bean.getGroupName());
		nameNumber.setVisibility(View.VISIBLE);
		// Recycled rows keep the icon left by the last bind; a groupType outside 1,
		// 2, 10, 11, 12, 20 and 21 leaves the old icon in place.
		if (groupType==1) {//普通教师分组
			// Every branch passes the same color value and only swaps the drawable, so group types
			// differ in icon shape alone.
			contactsIcon.setImageDrawable(ImageUtil.changeDrawableColor(mContext, R.drawable.teacher_contacts_icon, XXTFinalString.GUANGDONGRGB));
		} else if (groupType==2) {//普通家长分组
			contactsIcon.setImageDrawable(ImageUtil.changeDrawableColor(mContext, R.drawable.person_contacts_icon, XXTFinalString.GUANGDONGRGB));
		} else if (groupType==11) {//个人分组
			contactsIcon.setImageDrawable(ImageUtil.changeDrawableColor(mContext, R.drawable.private_contacts_icon, XXTFinalString.GUANGDONGRGB));
		} else if (groupType==10) {//公共分组
			contactsIcon.setImageDrawable(ImageUtil.changeDrawableColor(mContext, R.drawable.share_contacts_icon, XXTFinalString.GUANGDONGRGB));
		} else if(groupType==20||groupType==21){//班级群或其他群
			contactsIcon.setImageDrawable(ImageUtil.changeDrawableColor(mContext, R.drawable.discussion_group_icon, XXTFinalString.GUANGDONGRGB));
		} else if(groupType==12){
			contactsIcon.setImageDrawable(ImageUtil.changeDrawableColor(mContext, R.drawable.custom_contacts_icon, XXTFinalString.GUANGDONGRGB));
			// Only type 12 hides the count line; it is set visible again at the start of each
			// bind.
			nameNumber.setVisibility(View.GONE);
		}
		name.setText(bean.getGroupName());
		return convertView;
	}
}
