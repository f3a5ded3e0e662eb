/*
 * Binds ContactsInformation items from the base class into group_contact_expadapter2 rows with an
 * avatar, name, optional student name and message, chat and phone buttons. The constructor fixes
 * the viewer context (userType, groupType, flag, selection mode and the current user id from
 * BaseApplication.getRole()) and builds shared image options and button drawables once. getView
 * decides button visibility in stages whose order matters. It starts from the viewer's userType
 * and the contact's type, then selection mode hides all actions, and finally the viewer's own
 * entry hides them. Each later stage overrides the earlier ones.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.XXTFinalString;
import cn.teltaren.xxt.listener.ChatButtonOnClickListener;
import cn.teltaren.xxt.listener.PhoneButtonOnClickListener;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import contacts.cn.qtone.xxt.R;

public class ContactSearchAdapter extends XXTWrapBaseAdapter<ContactsInformation> {
	private LayoutInflater inflater;
	private Context mActivity;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String pkName;
	private Handler mmhandler;
	private int userId;
	/** 普通班级 选择标识符 0 不可选，1 可选 */
	private int formeIdentify;
	private int groupType = -1;
	private int type;
	private int userType;
	private String flag;
	/**
	 * 老师消息（Drawable）
	 */
	private BitmapDrawable smsg_bmDrawable;
	private BitmapDrawable unenablebmDrawable;

	/**
	 * 微信回话（Drawable）
	 */
	private BitmapDrawable chatbmDrawable;

	/**
	 * 电话（Drawable）
	 */
	private BitmapDrawable phone_bmDrawable;
	/**
	 * Both option sets use one drawable as stub, failure and empty-URI image: othergroup_bg for
	 * groups and person_chat_default_icon for people.
	 */
	private DisplayImageOptions groupOptions;
	private DisplayImageOptions options;

	public ContactSearchAdapter(Context activity, Handler handler,
			String packageName, int indentify, int userType, int groupType,
			String flag) {
		inflater = LayoutInflater.from(activity);
		mActivity = activity;
		pkName = packageName;
		mmhandler = handler;
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc()
				.showImageOnFail(R.drawable.person_chat_default_icon)
				.showStubImage(R.drawable.person_chat_default_icon)
				.showImageForEmptyUri(R.drawable.person_chat_default_icon)
				.build();
		groupOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.othergroup_bg)
				.showStubImage(R.drawable.othergroup_bg)
				.showImageForEmptyUri(R.drawable.othergroup_bg).build();
		this.userType = userType;
		this.formeIdentify = indentify;
		this.flag = flag;
		// Read once at construction, so the own-row check at the end of getView compares against
		// the user logged in at that moment.
		userId = BaseApplication.getRole().getUserId();
		this.groupType = groupType;
		// Built once and shared by every row; the grey message icon uses XXTFinalString.ENBLERGB
		// instead of GUANGDONGRGB.
		chatbmDrawable = ImageUtil.changeDrawableColor(activity,
				R.drawable.contact_msg_ico, XXTFinalString.GUANGDONGRGB);
		smsg_bmDrawable = ImageUtil.changeDrawableColor(activity,
				R.drawable.contact_smsg_ico, XXTFinalString.GUANGDONGRGB);
		phone_bmDrawable = ImageUtil.changeDrawableColor(activity,
				R.drawable.contact_tel_ico, XXTFinalString.GUANGDONGRGB);
		unenablebmDrawable = ImageUtil.changeDrawableColor(activity,
				R.drawable.contact_smsg_ico_grey, XXTFinalString.ENBLERGB);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactsInformation bean = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_contact_expadapter2,parent, false);
		}
		// 头像
		CircleImageView contacts_icon = (CircleImageView) convertView.findViewById(R.id.contacts_icon);
		// 发短信
		ImageView contacts_msg = (ImageView) convertView.findViewById(R.id.contacts_msg);
		// 发微信
		ImageView contacts_chat = (ImageView) convertView.findViewById(R.id.contacts_chat);
		// 发手机
		ImageView contacts_phone = (ImageView) convertView.findViewById(R.id.contacts_phone);
		// 手机短信
		TextView contacts_msg_textview123 = (TextView) convertView.findViewById(R.id.contacts_msg_textview123);
		// 名字
		TextView contactsName_tv = (TextView) convertView.findViewById(R.id.contactsName_tv);
		// 孩子姓名
		TextView contactsStuName_tv = (TextView) convertView.findViewById(R.id.contactsStuName_tv);
		// 心情
		TextView contactMoodState_tv = (TextView) convertView.findViewById(R.id.contactMoodState_tv);
		// 勾选框
		CheckBox contacts_radioButton = (CheckBox) convertView.findViewById(R.id.contacts_radioButton);
		// 排序
		TextView contactSort_tv = (TextView) convertView.findViewById(R.id.contactSort_tv);
		// 移除checkBox点击事件
		contacts_radioButton.setClickable(false);
		// Keeping the check box unfocusable lets the ListView still deliver row item clicks; its
		// checked state only mirrors bean.isCheck() below.
		contacts_radioButton.setFocusable(false);
		// Each action view carries the bound bean as its tag, so the message listener reads this
		// row's contact even after the view is recycled.
		contacts_chat.setTag(bean);
		contacts_msg.setTag(bean);
		contacts_phone.setTag(bean);
		contacts_msg_textview123.setTag(bean);
		// xxtEnable 0 shows the grey icon and disables the button; any other value restores the
		// normal icon and enables it, resetting recycled rows.
		if (bean.getXxtEnable() == 0) {
			contacts_msg.setImageDrawable(unenablebmDrawable);
			contacts_msg.setEnabled(false);
		} else {
			contacts_msg.setImageDrawable(smsg_bmDrawable);
			contacts_msg.setEnabled(true);
		}
		
		contacts_chat.setImageDrawable(chatbmDrawable);
		contacts_phone.setImageDrawable(phone_bmDrawable);

		// Phone, message and chat visibility below depend on the adapter's userType and this
		// contact's type, and later stages may still hide them.
		int type = bean.getType();
		// 电话按钮显示
		if (userType == 1) {
			contacts_phone.setVisibility(View.VISIBLE);
		} else {
			contacts_phone.setVisibility(View.GONE);
		}

		// 短信按钮显示

		if (userType == 1) {
			// For userType 1, types 2, 3, 4 and 5 show the message button, type 1 shows it only
			// when getCanUseOA() is 1, and any other type keeps the recycled row's visibility.
			if (type == 2 || type == 3) {
				contacts_msg.setVisibility(View.VISIBLE);
			} else if (type == 5) {// 老师通
				contacts_msg.setVisibility(View.VISIBLE);
			} else if (type == 1) {// 老师
				if (BaseApplication.getRole().getCanUseOA() == 1) {// 老师
					contacts_msg.setVisibility(View.VISIBLE);
				}else{
					contacts_msg.setVisibility(View.INVISIBLE);
				}
			} else if (type == 4) {// 系统
				contacts_msg.setVisibility(View.VISIBLE);
			}
		} else {
			contacts_msg.setVisibility(View.INVISIBLE);
		}
		//查看讨论组
		if (groupType != -1 && groupType == 10) {
			// groupType 10 or 11 hides chat on every row; otherwise a userType 1 viewer sees chat
			// for contact types 1 and 2 only, unlisted types keep the recycled state, and other
			// viewers always see it.
			contacts_chat.setVisibility(View.INVISIBLE);
		} else if (groupType == 11) {// 查看个人通讯录
			contacts_chat.setVisibility(View.INVISIBLE);
		} else if(userType == 1){
			// 查看老师
			if (type == 1) {
				contacts_chat.setVisibility(View.VISIBLE);
			} else if (type == 2) {
				contacts_chat.setVisibility(View.VISIBLE);
			} else if (type == 4) {
				contacts_chat.setVisibility(View.INVISIBLE);
			} else if (type == 5) {
				contacts_chat.setVisibility(View.INVISIBLE);
			} else if (type == 10) {
				contacts_chat.setVisibility(View.INVISIBLE);
			} else if (type == 11) {
				contacts_chat.setVisibility(View.INVISIBLE);
			} else if (type == 12) {
				contacts_chat.setVisibility(View.INVISIBLE);
			}
		}else{
			contacts_chat.setVisibility(View.VISIBLE);
		}
		contacts_msg_textview123.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContactsInformation bean = (ContactsInformation) view.getTag();
				Message msg = new Message();
				
			}
		});
		contacts_phone.setOnClickListener(new PhoneButtonOnClickListener(
				mActivity, bean));
		contacts_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContactsInformation bean = (ContactsInformation) view.getTag();
				// This checks the logged-in role's user type, not the adapter's userType field.
				// Types 2 and 3 open the system SMS composer addressed to the contact's phone with
				// an empty body. Other types start TeacherSendMsgNotifyActivity with the contact
				// id under the key id.
				if (BaseApplication.getRole().getUserType() == 2
						|| BaseApplication.getRole().getUserType() == 3) {// 家长学生发手机短信
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("address", bean.getPhone());
					intent.putExtra("sms_body", "");
					intent.setType("vnd.android-dir/mms-sms");
					mActivity.startActivity(intent);
				} else {
					Bundle bundle=new Bundle();
					bundle.putLong("id", bean.getId());
					// mActivity must be an Activity here, because the context is cast before the
					// screen is started.
					IntentProjectUtil.startActivityByActionName((Activity) mActivity, IntentStaticString.TeacherSendMsgNotifyActivity, bundle);
				}
			}
		});
		

		contacts_chat.setOnClickListener(new ChatButtonOnClickListener(mActivity, bean, flag));

		// Types 20 and 21 always get the group placeholder. Other contacts load avatarThumb only
		// when it is non-empty and passes UIUtil.isUrl; otherwise they get the person placeholder.
		String urlString = bean.getAvatarThumb();
		// 头像
		if (bean.getType() == 20 || bean.getType() == 21) {
			contacts_icon.setImageBitmap(null);
			contacts_icon.setBackgroundDrawable(null);
			imageLoader.displayImage("yy", contacts_icon, groupOptions);
		} else {
			if (!StringUtil.isEmpty(urlString) && UIUtil.isUrl(urlString)) {
				imageLoader.displayImage(urlString, contacts_icon, options);
			} else {
				contacts_icon.setImageBitmap(null);
				contacts_icon.setBackgroundDrawable(null);
				imageLoader.displayImage("yy", contacts_icon, options);
			}
		}
		// 心情
		contactMoodState_tv.setText(bean.getSignature());
		contactMoodState_tv.setVisibility(View.GONE);
		// 名字
		contactsName_tv.setText(bean.getName());
		// 名字
		if (bean.getType() == 2) {
			contactsStuName_tv.setText(bean.getStuName());
			contactsStuName_tv.setVisibility(View.VISIBLE);
		} else {
			contactsStuName_tv.setText(bean.getStuName());
			contactsStuName_tv.setVisibility(View.GONE);
		}

		// Types 5 and 12 share one label, and an unlisted type leaves the text from the recycled
		// row.
		int SortType = bean.getType();
		// 班级名或分类名
		switch (SortType) {
		case 1:
			contactSort_tv.setText("老师");
			break;

		case 2:
			contactSort_tv.setText("家长");
			break;
		case 3:
			contactSort_tv.setText("学生");
			break;
		case 11:
			contactSort_tv.setText("个人通讯录");
			break;
		case 12:
			contactSort_tv.setText("自定义通讯录");
			break;
		case 5:
			contactSort_tv.setText("自定义通讯录");
			break;
		case 10:
			contactSort_tv.setText("公共通讯录");
			break;
		default:
			break;
		}
		// 班级名称或机构名称排序后隐藏
		if (position > 0) {
			int nextSortType = getItem(position - 1).getType();
			if (SortType == nextSortType) {
				contactSort_tv.setVisibility(View.GONE);
			} else {
				contactSort_tv.setVisibility(View.GONE);
			}
		} else {
			contactSort_tv.setVisibility(View.GONE);
		}

		// Any value other than 0 turns on selection mode. The check box shows isCheck and all
		// action views are hidden, overriding the visibility chosen above.
		if (formeIdentify == 0) {
			// checkBox
			contacts_radioButton.setVisibility(View.GONE);
		} else {
			// checkBox
			contacts_radioButton.setVisibility(View.VISIBLE);
			contacts_phone.setVisibility(View.INVISIBLE);
			contacts_chat.setVisibility(View.INVISIBLE);
			contacts_msg.setVisibility(View.INVISIBLE);
			contacts_msg_textview123.setVisibility(View.GONE);
			// 判断状态
			if (bean.isCheck()) {
				// 选中
				contacts_radioButton.setChecked(true);
			} else {
				// 取消选中
				contacts_radioButton.setChecked(false);
			}
		}
		// 如果是个人，则隐藏图标
		if (bean.getId() == userId && bean.getType() == userType) {
			// The viewer's own entry, matched on both id and type, gets no action buttons; this
			// runs last, so it overrides every earlier decision.
			contacts_msg_textview123.setVisibility(View.GONE);
			contacts_phone.setVisibility(View.INVISIBLE);
			contacts_chat.setVisibility(View.INVISIBLE);
			contacts_msg.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/** 设置标识符 */
	public void setIndentify(int indentify) {
		// Takes effect for rows bound after the call; rows already on screen keep their mode until
		// the list is redrawn.
		formeIdentify = indentify;
	}

	public void setType(int type) {
		this.type = type;
	}
	

}
