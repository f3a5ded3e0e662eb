/*
 * Lists the user's groups in rows showing avatar, name and member count. setContactGroupList
 * replaces the backing list and turns null into an empty list, so getCount and getView can rely on
 * a list being present. HolderView.bindData picks the avatar. A thumb that passes UIUtil.isUrl is
 * loaded through a shared Volley ImageLoader, with a default icon chosen by group type. Otherwise
 * the URL is cleared and a local icon is set for type 20 or 21.
 */
package cn.teltaren.xxt.pcg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.XXTWrapBaseAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 我的群组适配器
 * */
public class MyGroupAdapter extends XXTWrapBaseAdapter<ContactsGroups> {

	private LayoutInflater inflater;
	private Context mContext;
	List<ContactsGroups> contactGroupList;
	/**
	 * Static, so all adapters share it; the static HolderView class reads it directly, and the
	 * static block below fills it once.
	 */
	static ImageLoader mmimageloader;
	
	
	static {
        mmimageloader = RequestManager.getImageLoader();
    }
    
	public MyGroupAdapter(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Starts empty so the list has zero rows before any data is set.
		contactGroupList = new ArrayList<ContactsGroups>();
	}
	
	@Override
	public int getCount() {
		if(contactGroupList == null){
			return 0;
		}else{
			return contactGroupList.size();
		}
	}

	@Override
	public ContactsGroups getItem(int position) {
		// Null when the list is empty; otherwise List.get runs, so an out-of-range position
		// throws.
		return ((contactGroupList == null || contactGroupList.size() == 0) ? null : contactGroupList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if(convertView == null ){
			holderView = new HolderView();
			convertView = inflater.inflate(R.layout.my_group_item_layout, null);
			holderView.imgAvatar = (CircleImageView) convertView.findViewById(R.id.group_image2);
			holderView.group_number = (TextView) convertView.findViewById(R.id.group_number);
			holderView.groupName_tv = (TextView) convertView.findViewById(R.id.groupName_tv);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
        ContactsGroups group = contactGroupList.get(position);
        holderView.groupName_tv.setText(group.getName());
        // Member count followed by "人", for example 35 shows "35人".
        holderView.group_number.setText(group.getCount()+"人");
        holderView.bindData(group);
		return convertView;
	}
	
	public static class HolderView{
		CircleImageView imgAvatar;
		TextView groupName_tv, group_number;
		
		// 群类型 20 为班级群，21 为讨论组
		private void bindData(ContactsGroups contactsGroup){
			int groupType = contactsGroup.getType();
			// The thumb is loaded only when it is non-empty and UIUtil.isUrl accepts it.
			if(!StringUtil.isEmpty(contactsGroup.getThumb()) && UIUtil.isUrl(contactsGroup.getThumb())){
				 if(groupType == 20){
					 imgAvatar.setDefaultImageResId(R.drawable.class_group_icon);
				 }else if(groupType == 21){
					 imgAvatar.setDefaultImageResId(R.drawable.dis_group_icon);
				 }
				 imgAvatar.setImageUrl(contactsGroup.getThumb(), mmimageloader);
			}else{
				// Types other than 20 and 21 get a default resource id of 0.
				imgAvatar.setDefaultImageResId(groupType == 20 ? R.drawable.class_group_icon
						: (groupType == 21 ? R.drawable.dis_group_icon : 0));
				// A null URL clears any image requested earlier for this recycled view before the
				// local icon is set below.
				imgAvatar.setImageUrl(null, mmimageloader);
				if(groupType == 20){
					 imgAvatar.setImageResource(R.drawable.class_group_icon);
				 }else if(groupType == 21){
					 imgAvatar.setImageResource(R.drawable.dis_group_icon);
				 }
			}
		}
	}
	
	public void setContactGroupList(List<ContactsGroups> contactGroupList){
		// The given list is stored by reference; null becomes a fresh empty list.
		this.contactGroupList = contactGroupList == null ? new ArrayList<ContactsGroups>() : contactGroupList;
	}

}
