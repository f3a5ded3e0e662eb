/*
 * Binds an animated expandable list of contact groups. Each group header shows the group's name,
 * its child count and an expand arrow, and each child row shows a contact's avatar, name,
 * signature, sort letter, optional student name and up to three action buttons for phone, SMS and
 * chat. setData supplies the groups, and setPkName and setUserType must be called before any child
 * row is bound, because the button rules branch on both. Button visibility is decided in layers:
 * package-name rules first, then selection mode from formeIdentify, then hiding for the signed-in
 * user's own entry. Phone taps go to the constructor's Handler or open the dialler, and SMS and
 * chat taps start other screens.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.XXTFinalString;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.ContactsParentActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * expandablelistview数据适配器类
 */
public class GroupContacts4AttendanceListViewAdapter extends AnimatedExpandable4AttendanceListView.AnimatedExpandableListAdapter {

	/**
	 * Context cast to this activity type; used to start screens, load drawables and report group
	 * checkbox taps through updateCheckGroups.
	 */
	ContactsParentActivity mActivity;

	private LayoutInflater inflater;

	/**
	 * 0 means plain browsing; any other value turns child rows into a selection list with
	 * checkboxes and no action buttons.
	 */
	private int formeIdentify;
	/**
	 * For three of the package names, phone taps arrive here as a Message with what=2 and the
	 * contact as obj.
	 */
	Handler mmhandler;
	/**
	 * Selects the per-package button rules and click behaviour; it is compared with equals, so it
	 * must be non-null before any child row is bound.
	 */
	String pkName;
	/**
	 * Compared with 1 in the button rules; it is separate from the role's user type that the SMS
	 * click handler reads.
	 */
	int userType;
	/**
	 * Backing groups, kept without copying, so changes to the caller's list appear on the next
	 * refresh; it must be set before the list asks for counts.
	 */
	private List<ContactsGroups> items;
	/**
	 * Id of the signed-in user, read once in the constructor; the row with this id loses all
	 * action buttons.
	 */
	int userId;
	public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();// 获取图片加载的实例

	/**
	 * Shared by every avatar load: memory and disk caching, and the default face drawable while
	 * loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions options;

	// 加载头像所需参数
	public GroupContacts4AttendanceListViewAdapter(Context context, int formeIdentify,
													Handler mmhandler) {
		// The context must be a ContactsParentActivity, or this cast throws ClassCastException.
		this.mActivity = (ContactsParentActivity) context;
		inflater = LayoutInflater.from(context);
		this.formeIdentify = formeIdentify;
		this.mmhandler=mmhandler;
		userId=BaseApplication.getRole().getUserId();
		options = new DisplayImageOptions.Builder().cacheInMemory()// 使用内存缓存
				.cacheOnDisc()// 磁盘缓存
				.showImageOnFail(R.drawable.person_face_img)// 下载失败显示默认头像
				.showStubImage(R.drawable.person_face_img)// 下载时先显示默认头像
				.showImageForEmptyUri(R.drawable.person_face_img)// url或路径为空时显示
				.build();
	}

	/**
	 * Does not notify observers; the caller refreshes the list after replacing the data.
	 */
	public void setData(List<ContactsGroups> mlist){
		items=mlist;
	}
	@Override
	public ContactsInformation getChild(int groupPosition, int childPosition) {
		// Each element of the group's contact list is cast to ContactsInformation here.
		return (ContactsInformation) items.get(groupPosition).getContactsGroupsList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds returns false, so an id follows the position,
		// not the contact.
		return childPosition;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
			View view, ViewGroup parent) {
		final ContactsInformation data = getChild(groupPosition, childPosition);
		// Recycled rows are reused as they are, so every view below is set on each bind, not only
		// after inflation.
		if(view == null)
			view = inflater.inflate(R.layout.group_contact_expadapter, parent, false);
		CircleImageView contacts_icon=(CircleImageView)  view.findViewById(R.id.contacts_icon); //联系人头像
		ImageView contacts_msg=(ImageView)  view.findViewById(R.id.contacts_msg);
		ImageView contacts_chat=(ImageView)  view.findViewById(R.id.contacts_chat);
		ImageView contacts_phone=(ImageView)  view.findViewById(R.id.contacts_phone);
		TextView contactsName_tv=(TextView)  view.findViewById(R.id.contactsName_tv);
		TextView contactsStuName_tv=(TextView)  view.findViewById(R.id.contactsStuName_tv);
		TextView contactMoodState_tv=(TextView)  view.findViewById(R.id.contactMoodState_tv);
		CheckBox contacts_radioButton=(CheckBox) view.findViewById(R.id.contacts_radioButton);
		TextView contactSort_tv=(TextView)  view.findViewById(R.id.contactSort_tv); //首字母
		// The checkbox only mirrors data.isCheck(); making it neither clickable nor focusable lets
		// a tap reach the list row instead of toggling the box.
		contacts_radioButton.setClickable(false);
		contacts_radioButton.setFocusable(false);
		// The listeners below read the contact from these tags, so a recycled row's buttons act on
		// the contact bound last.
		contacts_chat.setTag(data);
		contacts_msg.setTag(data);
		contacts_phone.setTag(data);
		// xxtEnable 0 gives a tinted, disabled SMS icon; any other value shows the plain icon and
		// enables it.
		if(data.getXxtEnable()==0){
			contacts_msg.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity, R.drawable.contact_smsg_ico,
					XXTFinalString.ENBLERGB));
			contacts_msg.setEnabled(false);
		}
		else{
			contacts_msg.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.contact_smsg_ico));
			contacts_msg.setEnabled(true);
		}
        int type = data.getType();  //联系人角色类型
		// Guangdong rules: all three icons are tinted and chat always shows, SMS shows only for
		// userType 1, and phone shows only when userType is 1 and the contact's type is 2.
		if(pkName.equals("cn.teltaren.xxt.guangdong")){  //适配广东
			contacts_chat.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity, R.drawable.contact_msg_ico,
					XXTFinalString.GUANGDONGRGB));
			contacts_msg.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity,
					R.drawable.contact_smsg_ico, XXTFinalString.GUANGDONGRGB));
			contacts_phone.setBackgroundDrawable(ImageUtil.changeDrawableColor(mActivity,
					R.drawable.contact_tel_ico, XXTFinalString.GUANGDONGRGB));
			contacts_chat.setVisibility(View.VISIBLE);
			if(userType==1&&type==2) {
                contacts_phone.setVisibility(View.VISIBLE);
            }
            else{
                contacts_phone.setVisibility(View.GONE);
            }
            if(userType==1) {
				contacts_msg.setVisibility(View.VISIBLE);
			}
			else{
				contacts_msg.setVisibility(View.GONE);
			}
		}
		else if(pkName.equals("cn.teltaren.xxt")){
			// With userType 1, or a contact of type 1, all three buttons show; otherwise only chat
			// shows.
			if(userType==1){
				contacts_chat.setVisibility(View.VISIBLE);
				contacts_msg.setVisibility(View.VISIBLE);
				contacts_phone.setVisibility(View.VISIBLE);
			}else if(type==1){
				contacts_chat.setVisibility(View.VISIBLE);
				contacts_msg.setVisibility(View.VISIBLE);
				contacts_phone.setVisibility(View.VISIBLE);
			}else{
				contacts_chat.setVisibility(View.VISIBLE);
				contacts_msg.setVisibility(View.GONE);
				contacts_phone.setVisibility(View.GONE);
			}
		}
		else if(pkName.equals("cn.teltaren.xxt.zhejiang") ||pkName.equals("cn.teltaren.xxt.android.teacher")){  //适配浙江
			// Chat and phone always show here, and SMS shows only for userType 1.
			if(userType==1){
				contacts_chat.setVisibility(View.VISIBLE);
				contacts_msg.setVisibility(View.VISIBLE);
				contacts_phone.setVisibility(View.VISIBLE);
			}else if(type==1){
				contacts_chat.setVisibility(View.VISIBLE);
				contacts_msg.setVisibility(View.GONE);
				contacts_phone.setVisibility(View.VISIBLE);
			}else{
				contacts_chat.setVisibility(View.VISIBLE);
				contacts_msg.setVisibility(View.GONE);
				contacts_phone.setVisibility(View.VISIBLE);
			}
		}else if(pkName.equals("teltaren.xxt.gz")){
        	// Visibility for this package is left to Util.showGzModule, which gets the contact and
        	// the three buttons.
        	Util.showGzModule(data,contacts_phone,contacts_msg,contacts_chat);
        }

		// Three package names forward the contact to mmhandler as what=2; the last one opens the
		// dialler with data.getPhone() through ACTION_DIAL, which fills in the number without
		// placing the call.
		contacts_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ContactsInformation data=(ContactsInformation) v.getTag();
                Message msg=new Message();
				if(pkName.equals("cn.teltaren.xxt.guangdong")){//适配广东
					msg.what=2;
					msg.obj=data;
					mmhandler.sendMessage(msg);
				}
				else if(pkName.equals("cn.teltaren.xxt")){
					msg.what=2;
					msg.obj=data;
					mmhandler.sendMessage(msg);
				}else if(pkName.equals("cn.teltaren.xxt.zhejiang") ||pkName.equals("cn.teltaren.xxt.android.teacher")){
					msg.what=2;
					msg.obj=data;
					mmhandler.sendMessage(msg);
				}else if(pkName.equals("teltaren.xxt.gz")){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.getPhone()));
                    mActivity.startActivity(intent);
                }
			}
		});
		contacts_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactsInformation data = (ContactsInformation) v.getTag();
				// Role user types 2 and 3 open the system SMS composer addressed to the contact's
				// phone with an empty body. Any other role opens an in-app message screen carrying
				// the contact in a Bundle, and the cn.teltaren.xxt package uses a different screen
				// from the others.
				if(BaseApplication.getRole().getUserType()==2||BaseApplication.getRole().getUserType()==3){
					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW);
					intent.putExtra("address",
							data.getPhone());
					intent.putExtra("sms_body", "");
					intent.setType("vnd.android-dir/mms-sms");
					mActivity.startActivity(intent);
				}else{
					Bundle bundle = new Bundle();
					bundle.putSerializable("personContacts", data);
					if(pkName.equals("cn.teltaren.xxt")){
						IntentProjectUtil.startActivityByActionName(mActivity,
								IntentStaticString.TeacherCreateMsgNotifyActivityFJ, bundle);
					}else{
						IntentProjectUtil.startActivityByActionName(mActivity,
								IntentStaticString.SendMsgAndSmsActivityStr, bundle);
					}

				}

			}
		});

		// Chat always opens the chat screen with the contact under the key personContacts.
		contacts_chat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactsInformation data = (ContactsInformation) v.getTag();
				Bundle bundle = new Bundle();
				bundle.putSerializable("personContacts", data);
				IntentProjectUtil.startActivityByActionName(mActivity, IntentStaticString.ChatActivityStr, bundle);
			}
		});
		
		String avatarThumb = data.getAvatarThumb();
		// Only a non-empty string that UIUtil.isUrl accepts is loaded as the avatar.
		if(!StringUtil.isEmpty(avatarThumb) && UIUtil.isUrl(avatarThumb)){
			imageLoader.displayImage(avatarThumb, contacts_icon, options);
		}else{
			// Bitmap and background are cleared so a recycled row does not keep the previous
			// contact's avatar.
			contacts_icon.setImageBitmap(null);
			contacts_icon.setBackgroundDrawable(null);
			imageLoader.displayImage("yy", contacts_icon, options);
		}
		contactMoodState_tv.setText(data.getSignature());
		contactsName_tv.setText(data.getName());
		// Type 2 contacts show the student name in parentheses, so stuName Li gives (Li); every
		// other type hides the field.
		if(data.getType()==2){
			String str1="("+data.getStuName()+")";
			contactsStuName_tv.setText(str1);
			contactsStuName_tv.setVisibility(View.VISIBLE);
		}
		else{
			contactsStuName_tv.setText(data.getStuName());
			contactsStuName_tv.setVisibility(View.GONE);
		}
		//联系人首字母
		if(data.isShowSort()){
			contactSort_tv.setVisibility(View.VISIBLE);
			contactSort_tv.setText(data.getContactSort());
		}else{
			contactSort_tv.setVisibility(View.GONE);
		}
		// These checks run after the package rules, so they override them: in selection mode every
		// action button is hidden and the checkbox shows data.isCheck().
		if(formeIdentify==0)
		{
			contacts_radioButton.setVisibility(View.GONE);
		}
		else
		{
			contacts_radioButton.setVisibility(View.VISIBLE);
			contacts_phone.setVisibility(View.GONE);
			contacts_chat.setVisibility(View.GONE);
			contacts_msg.setVisibility(View.GONE);
			if(data.isCheck())
			{
				contacts_radioButton.setChecked(true);
			}
			else
			{
				contacts_radioButton.setChecked(false);
			}
		}
		// Runs last, so the user's own entry never shows phone, SMS or chat, whatever the rules
		// above decided.
		if(data.getId()==userId){ //过滤掉当前账号
			contacts_phone.setVisibility(View.GONE);
			contacts_chat.setVisibility(View.GONE);
			contacts_msg.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// A group whose contact list is null counts as having zero children.
		return items.get(groupPosition).getContactsGroupsList() == null ? 0 : items.get(groupPosition).getContactsGroupsList().size();
	}

	@Override
	public ContactsGroups getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		final ContactsGroups data = getGroup(groupPosition);
		// A recycled header is reused as it is, so every field below is set on each bind.
		if(view == null)
			view = inflater.inflate(R.layout.attendance_group_contact_item, parent, false);
		
		//显示分组名称
		TextView  groupName_tv=(TextView)view.findViewById(R.id.groupName_tv);
		RelativeLayout groupsitem_bg=(RelativeLayout)view.findViewById(R.id.groupsitem_bg);
		CheckBox group_radioButton=(CheckBox) view.findViewById(R.id.group_radioButton);
		ImageView expand_group_indicator=(ImageView)view.findViewById(R.id.expand_group_indicator);
		TextView groupName_size=(TextView)view.findViewById(R.id.groupName_size);
		// The tag carries the group, so the click handler reports the group that was bound last.
		group_radioButton.setTag(data);		
		if(isExpanded)
		{
			expand_group_indicator.setBackgroundResource(R.drawable.group_down_arrows_icon);
		}else
		{
			expand_group_indicator.setBackgroundResource(R.drawable.group_right_arrows_icon);
		}
		groupName_tv.setText(data.getName());
		groupsitem_bg.setVisibility(View.VISIBLE);
		// The count is shown in parentheses: three contacts give (3), and a null list gives (0).
		List contactsGroupsList=data.getContactsGroupsList();
		if(contactsGroupsList==null)
		{
			groupName_size.setText("(0)");
		}else
		{
			String gpsize="("+contactsGroupsList.size()+")";
			groupName_size.setText(gpsize);
		}
		
		// The visibility chosen here is overridden at the end of the method, where the checkbox is
		// always hidden; its checked state and listener are still applied.
		if(formeIdentify==0)
		{
			group_radioButton.setVisibility(View.GONE);	
		}
		else
		{
			group_radioButton.setVisibility(View.VISIBLE);
			if(data.isCheckGroup())
			{
				group_radioButton.setChecked(true);	
			}
			else
			{
				group_radioButton.setChecked(false);	
			}
		}
		// A tap passes the tagged group to the activity's updateCheckGroups.
		group_radioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContactsGroups data=(ContactsGroups)v.getTag();
				mActivity.updateCheckGroups(data);
			}
		});
		//隐藏分组复选框
		group_radioButton.setVisibility(View.GONE);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for child-row clicks to be delivered.
		return true;
	}

}
