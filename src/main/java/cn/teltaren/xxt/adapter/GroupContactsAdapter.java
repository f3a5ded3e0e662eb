/*
 * Feeds contact groups and their contacts to an animated expandable list on the contacts screen,
 * deciding per row which call, message and chat buttons a user may see. The constructor must get a
 * ContactsActivity, reads the logged-in user id, tints the three action icons once and clears the
 * shared image loader's caches. setData and setUserType supply the groups and the viewer's role;
 * groupType and formeIdentify are fixed at construction. Row buttons share three listener
 * instances that read the ContactsInformation stored in the clicked view's tag, while group
 * checkbox clicks hand the group tag back to the activity's updateCheckGroups.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.XXTFinalString;
import cn.teltaren.xxt.listener.ChatButtonOnClickListener;
import cn.teltaren.xxt.listener.PhoneButtonOnClickListener;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.ContactsActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import contacts.cn.qtone.xxt.R;

import java.util.List;

/**
 * 联系人适配器
 * */
public class GroupContactsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private List<ContactsGroups> items;
	private ContactsActivity mActivity;
	private Context mContext;
	/**
	 * Passed unchanged to the chat callback when the chat button is clicked.
	 */
	private String flag;
	/**
	 * Only the values 1 and 2 let the chat button appear in contact rows.
	 */
	private int groupType;
	private BitmapDrawable phone_bmDrawable;
	private BitmapDrawable msg_bmDrawable;
	private BitmapDrawable chatbmDrawable;
	private LayoutInflater inflater;
	/**
	 * Zero means browse mode with action buttons and no checkboxes; any other value is selection
	 * mode, which shows checkboxes and hides every action button.
	 */
	private int formeIdentify;
	/**
	 * Process-wide loader instance, so the cache clearing in the constructor affects all its
	 * users.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Handler mmhandler;
	/**
	 * Stays 0 until setUserType is called; 1 selects the teacher rules for the phone, message and
	 * chat buttons.
	 */
	int userType;
	/**
	 * Taken once from the current role, so a later role change is not seen by this adapter.
	 */
	int userId;

	/**
	 * 气泡点击
	 * */
	private MsgButtonOnClickListener2 mMsgButtonOnClickListener = new MsgButtonOnClickListener2();

	/**
	 * 拨打电话
	 * */
	private PhoneButtonOnClickListener2 mPhoneButtonOnClickListener = new PhoneButtonOnClickListener2();

	/**
	 * 聊天
	 * */
	private ChateButtonOnClickListener2 mChatButtonOnClickListener = new ChateButtonOnClickListener2();

	/**
	 * The context is cast to ContactsActivity, so any other context fails here with
	 * ClassCastException.
	 */
	public GroupContactsAdapter(Context context, int formeIdentify,
			int groupType, String flag, Handler m) {
		this.mActivity = (ContactsActivity) context;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.formeIdentify = formeIdentify;
		this.flag = flag;
		this.mmhandler = m;
		userId = BaseApplication.getRole().getUserId();
		// Failed, loading and empty-uri images all use the same default chat icon.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_chat_default_icon)
				.showStubImage(R.drawable.person_chat_default_icon)
				.showImageForEmptyUri(R.drawable.person_chat_default_icon)
				.build();
		this.groupType = groupType;

		// Tinted once and shared by every row; only the disabled grey message icon is built per
		// row.
		chatbmDrawable = ImageUtil.changeDrawableColor(mActivity,
				R.drawable.contact_msg_ico, XXTFinalString.GUANGDONGRGB);
		msg_bmDrawable = ImageUtil.changeDrawableColor(mActivity,
				R.drawable.contact_smsg_ico, XXTFinalString.GUANGDONGRGB);
		phone_bmDrawable = ImageUtil.changeDrawableColor(mActivity,
				R.drawable.contact_tel_ico, XXTFinalString.GUANGDONGRGB);
		// Runs on every construction, so avatars are fetched again after each new adapter.
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();
	}

	@Override
	public int getGroupCount() {
		// Null-safe, so the list can be attached before setData is called.
		return items == null ? 0 : items.size();
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Assumes items is set; a group whose contact list is null counts as zero children.
		if (items.get(groupPosition).getContactsGroupsList() == null) {
			return 0;
		} else {
			return items.get(groupPosition).getContactsGroupsList().size();
		}

	}

	/**
	 * Only swaps the reference; rows change only after the adapter is notified or the list
	 * redraws.
	 */
	public void setData(List<ContactsGroups> items) {
		this.items = items;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	@Override
	public ContactsInformation getChild(int groupPosition, int childPosition) {
		// Returns null only when there are no groups; otherwise indexes straight into the group's
		// contact list.
		if (items.size() > 0) {
			return items.get(groupPosition).getContactsGroupsList()
					.get(childPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, matching hasStableIds returning false.
		return childPosition;
	}

	/****
	 * 气泡点击事件
	 ****/
	private class MsgButtonOnClickListener2 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ContactsInformation item = (ContactsInformation) v.getTag();
			// User types 2 and 3 open the system SMS composer addressed to the contact's phone
			// with an empty body; every other type opens the teacher notification screen.
			if (BaseApplication.getRole().getUserType() == 2
					|| BaseApplication.getRole().getUserType() == 3) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("address", item.getPhone());
				intent.putExtra("sms_body",  "");
				intent.setType("vnd.android-dir/mms-sms");
				mActivity.startActivity(intent);
			} else {

				Bundle bundle = new Bundle();
				bundle.putLong("id", item.getId());
				// The bundle carries only the id; the whole contact object is handed over through
				// this static field.
				XXTBaseActivity.mContactsInformation = item;
				IntentProjectUtil.startActivityByActionName(mActivity,
						IntentStaticString.TeacherSendMsgNotifyActivity, bundle);
			}
		}
	}

	/****
	 * 拨打电话
	 ****/
	private class PhoneButtonOnClickListener2 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Ignores a second tap that follows too quickly, so the call screen is not opened
			// twice.
			if (BtnClickUtils.isFastDoubleClick()) {
				return;
			}
			ContactsInformation item = (ContactsInformation) v.getTag();
			// The tag set in getRealChildView supplies the contact to dial.
			PhoneButtonOnClickListener.phoneBtOnClickCallBack(mContext, item);
		}

	}

	private class ChateButtonOnClickListener2 implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (BtnClickUtils.isFastDoubleClick()) {
				return;
			}
			ContactsInformation item = (ContactsInformation) v.getTag();
			ChatButtonOnClickListener.chatBtOnClickCallBack(mContext, item,
					flag);
		}

	}

	@Override
	public ContactsGroups getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ContactsGroups groups = items.get(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_contact_item, parent,
					false);
		}
		TextView group_name = (TextView) convertView
				.findViewById(R.id.groupName_tv);
		RelativeLayout group_bg = (RelativeLayout) convertView
				.findViewById(R.id.groupsitem_bg);
		CheckBox group_radioButton = (CheckBox) convertView
				.findViewById(R.id.group_radioButton);
		ImageView group_indicator = (ImageView) convertView
				.findViewById(R.id.expand_group_indicator);
		TextView group_size = (TextView) convertView
				.findViewById(R.id.groupName_size);
		// The group goes in the tag so the click handler acts on whichever group this reused view
		// now shows.
		group_radioButton.setTag(groups);
		if (isExpanded) {
			group_indicator
					.setBackgroundResource(R.drawable.group_down_arrows_icon);
		} else {
			group_indicator
					.setBackgroundResource(R.drawable.group_right_arrows_icon);
		}
		group_name.setText(groups.getName());
		group_bg.setVisibility(View.VISIBLE);
		List<ContactsInformation> gList = groups.getContactsGroupsList();
		if (gList == null) {
			group_size.setText("(0)");
		} else {
			// For example, a group holding five contacts shows "(5)"; a null list shows "(0)".
			group_size.setText("(" + gList.size() + ")");
		}

		// The group checkbox exists only in selection mode, and its state always comes from
		// isCheckGroup.
		if (formeIdentify == 0) {
			group_radioButton.setVisibility(View.GONE);
		} else {
			group_radioButton.setVisibility(View.VISIBLE);
			if (groups.isCheckGroup()) {
				group_radioButton.setChecked(true);

			} else {
				group_radioButton.setChecked(false);
			}
		}

		// The handler reads the tag instead of capturing groupPosition, so a recycled view reports
		// its current group.
		group_radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactsGroups cGroup = (ContactsGroups) v.getTag();
				// The activity changes the selection; the checkbox shows it on the next bind
				// through isCheckGroup.
				mActivity.updateCheckGroups(cGroup);
			}
		});
		return convertView;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ContactsInformation item = getChild(groupPosition, childPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_contact_expadapter2,
					parent, false);
		}
		CircleImageView contacts_info = (CircleImageView) convertView
				.findViewById(R.id.contacts_icon);
		ImageView contacts_info_msg = (ImageView) convertView
				.findViewById(R.id.contacts_msg);

		ImageView contacts_chat = (ImageView) convertView
				.findViewById(R.id.contacts_chat);

		ImageView contacts_info_phone = (ImageView) convertView
				.findViewById(R.id.contacts_phone);
		TextView contacts_info_msg_text = (TextView) convertView
				.findViewById(R.id.contacts_msg_textview123);
		TextView names = (TextView) convertView
				.findViewById(R.id.contactsName_tv);
		TextView stuNames = (TextView) convertView
				.findViewById(R.id.contactsStuName_tv);
		TextView moodText = (TextView) convertView
				.findViewById(R.id.contactMoodState_tv);
		CheckBox contacts_check = (CheckBox) convertView
				.findViewById(R.id.contacts_radioButton);
		TextView contactSort = (TextView) convertView
				.findViewById(R.id.contactSort_tv);

		// With the child checkbox neither clickable nor focusable, taps reach the list row and the
		// box only mirrors item.isCheck().
		contacts_check.setClickable(false);
		contacts_check.setFocusable(false);

		// Each button carries its contact so the shared listeners know which row was tapped.
		contacts_chat.setTag(item);
		contacts_info_msg.setTag(item);
		contacts_info_phone.setTag(item);
		contacts_info_msg_text.setTag(item);

		/**
		 * 家长判断通讯助手的开启状态
		 * */
		if (item.getXxtEnable() == 0) {
			// A contact with messaging turned off gets a grey icon, tinted per bind, and a
			// disabled button.
			contacts_info_msg.setImageDrawable(ImageUtil
					.changeDrawableColor(mActivity,
							R.drawable.contact_smsg_ico_grey,
							XXTFinalString.ENBLERGB));
			contacts_info_msg.setEnabled(false);
		} else {
			contacts_info_msg.setImageDrawable(msg_bmDrawable);
			contacts_info_msg.setEnabled(true);
		}
		int itemType = item.getType();

		contacts_chat.setImageDrawable(chatbmDrawable);
		contacts_info_phone.setImageDrawable(phone_bmDrawable);
		// Only a teacher sees the phone button, and only when the contact has a non-empty number.
		if (userType == 1) {// 老师
			if (!TextUtils.isEmpty(item.getPhone())) {
				contacts_info_phone.setVisibility(View.VISIBLE);
			} else {
				contacts_info_phone.setVisibility(View.GONE);
			}
		} else {
			contacts_info_phone.setVisibility(View.GONE);
		}
		// 老师按联系人类型显示气泡
		if (userType == 1) {
			// Teachers see the message bubble for types 2, 3 and 4; type 1 needs the role's OA
			// flag equal to 1, and INVISIBLE keeps its space; any other type keeps whatever
			// visibility the reused view already had.
			if (itemType == 2 || itemType == 3) {
				contacts_info_msg.setVisibility(View.VISIBLE);
			} else if (itemType == 1) {
				if (BaseApplication.getRole().getCanUseOA() == 1) {
					contacts_info_msg.setVisibility(View.VISIBLE);
				} else {
					contacts_info_msg.setVisibility(View.INVISIBLE);
				}
			} else if (itemType == 4) {
				contacts_info_msg.setVisibility(View.VISIBLE);
			}
		} else {
			contacts_info_msg.setVisibility(View.INVISIBLE);
		}

		/**
		 * 聊天权限
		 * */
		if (groupType == 1 || groupType == 2) {
			// In groups 1 and 2 teachers can chat with anyone but type 4 contacts and other users
			// with anyone; in every other group chat is hidden.
			if (userType == 1) {
				if (itemType != 4) {
					contacts_chat.setVisibility(View.VISIBLE);
				} else {
					contacts_chat.setVisibility(View.INVISIBLE);
				}
			} else
				contacts_chat.setVisibility(View.VISIBLE);
		} else {
			contacts_chat.setVisibility(View.INVISIBLE);
		}

		// The same three listener instances serve every row.
		contacts_info_phone.setOnClickListener(mPhoneButtonOnClickListener);
		contacts_info_msg.setOnClickListener(mMsgButtonOnClickListener);
		contacts_chat.setOnClickListener(mChatButtonOnClickListener);

		String path = item.getAvatarThumb();
		// Only a non-empty URL is loaded; otherwise the view is cleared and loaded with a fixed
		// string under the same options, whose fail, stub and empty-uri images are all the default
		// icon.
		if (!StringUtil.isEmpty(path) && UIUtil.isUrl(path)) {
			imageLoader.displayImage(path, contacts_info, options);
		} else {
			contacts_info.setImageBitmap(null);
			contacts_info.setImageDrawable(null);
			imageLoader.displayImage("yy", contacts_info,
					options);
		}
		moodText.setText(item.getSignature());
		// The signature text is filled but the view is always hidden.
		moodText.setVisibility(View.GONE);
		names.setText(item.getName());
		// The student name is shown only for type 2 contacts.
		if (item.getType() == 2) {// 家长
			stuNames.setText(item.getStuName());
			stuNames.setVisibility(View.VISIBLE);
		} else {
			stuNames.setText(item.getStuName());
			stuNames.setVisibility(View.GONE);
		}

		// The sort label stays hidden either way; only its text depends on isShowSort.
		if (item.isShowSort()) {
			contactSort.setVisibility(View.GONE);
			contactSort.setText(item.getContactSort());
		} else {
			contactSort.setVisibility(View.GONE);
		}
		// Placed after the button rules so selection mode overrides them all.
		if (formeIdentify == 0) {
			contacts_check.setVisibility(View.GONE);
		} else {
			contacts_check.setVisibility(View.VISIBLE);
			contacts_info_phone.setVisibility(View.GONE);
			contacts_chat.setVisibility(View.GONE);
			contacts_info_msg.setVisibility(View.GONE);
			contacts_info_msg_text.setVisibility(View.GONE);
			if (item.isCheck()) {
				contacts_check.setChecked(true);
			} else {
				contacts_check.setChecked(false);
			}
		}

		// Applied last so it wins over every rule above; for example, with userId 100 and userType
		// 1, a contact with id 100 and type 1 is the viewer and shows no action buttons.
		if (item.getId() == userId && item.getType() == userType) {// 自己屏蔽所有
			contacts_info_msg_text.setVisibility(View.GONE);
			contacts_info_phone.setVisibility(View.GONE);
			contacts_chat.setVisibility(View.GONE);
			contacts_info_msg.setVisibility(View.GONE);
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
