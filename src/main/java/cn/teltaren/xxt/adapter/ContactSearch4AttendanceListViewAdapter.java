/*
 * Turns ContactsInformation items into list rows, choosing for each row which chat, SMS and phone
 * buttons, label, avatar and selection checkbox appear. getView inflates or reuses a row and
 * stores the item as the tag of each button, so the click listeners read the tapped contact from
 * the view. It then applies the visibility rules in a fixed order: the package-name branch, the
 * contact-type branch, the enabled state, and finally selection mode, with each later step
 * overriding earlier ones. Phone taps go as a message to the Handler given to the constructor.
 * Chat and SMS taps start activities, so the context must be an Activity.
 */
package cn.teltaren.xxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.XXTFinalString;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页搜索联系人
 */
public class ContactSearch4AttendanceListViewAdapter extends
		XXTWrapBaseAdapter<ContactsInformation> {
	private LayoutInflater inflater;
	/**
	 * Shared singleton loader that fetches avatars asynchronously into the row image views.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 控制图片显示
	 */
	private DisplayImageOptions options;
	/**
	 * Options for group rows, falling back to the group picture instead of the person picture.
	 */
	private DisplayImageOptions groupOptions;

	/**
	 * Cast to Activity inside the chat and SMS listeners, so passing a non-Activity context would
	 * fail when those buttons are tapped.
	 */
	Context mActivity;
	/**
	 * Compared against fixed package names to pick the button-visibility rules and the SMS target
	 * screen.
	 */
	String pkName;
	/**
	 * Receives phone taps as messages with what = 2 and the contact as obj.
	 */
	Handler mmhandler;
	
	/** 判断身份  1为老师*/
	private int userType;
	
	/** 判断从哪个界面跳转过来的，0 时不显示选择框 */
	private int formeIdentify;
	/**类型，为 2 时不显示分类标签**/
	private int type;
    /**
     * Read on every getView call, so a nonzero value puts rows bound afterwards into selection
     * mode.
     */
    public  void setIndentify(int indentify){
		formeIdentify = indentify;
	}
    
    /**
     * Read on every getView call; a value of 2 hides the category label even when the item asks
     * for it.
     */
    public void setType(int type){
    	this.type = type;
    }

	/**
	 * 构造方法
	 * 
	 * @param c
	 *            上下文
	 * @param mhandler
	 *            处理打电话消息的 Handler
	 * @param pkName
	 *            包名
	 * @param indentify
	 *            界面来源标识
	 * @param userType
	 *            用户身份
	 */
	public ContactSearch4AttendanceListViewAdapter(Context c,
			Handler mhandler, String pkName, int indentify, int userType) {
		super();
		this.inflater = LayoutInflater.from(c);
		this.mActivity = c;
		this.pkName = pkName;
		this.mmhandler = mhandler;
		// Both option sets cache in memory and on disk and use one drawable for loading, failure
		// and empty URI.
		groupOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.othergroup_bg)
				.showStubImage(R.drawable.othergroup_bg)
				.showImageForEmptyUri(R.drawable.othergroup_bg).build();

		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		
		this.userType = userType;
		formeIdentify = indentify;
	}

	public static class ContactSearchHolder {
		CircleImageView imgAvatar;

		TextView tvSearchName, seacr_contacts_group;

		ContactsInformation mbean;

		CheckBox mcheckbox;


	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change when the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactsInformation bean = getItem(position);
		// Rows are recycled, so every view state set below must be set again for each item.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.group_contact_expadapter2, parent, false);
		}
		CircleImageView imgAvatar = (CircleImageView)convertView.findViewById(R.id.contacts_icon);
		ImageView chatMsg = (ImageView)convertView.findViewById(R.id.contacts_msg);
		ImageView chatChat = (ImageView)convertView.findViewById(R.id.contacts_chat);
		ImageView chatTel = (ImageView)convertView.findViewById(R.id.contacts_phone);
		TextView tvName = (TextView)convertView.findViewById(R.id.contactsName_tv);
		TextView tvStuName = (TextView)convertView.findViewById(R.id.contactsStuName_tv);
		TextView contactMoodState = (TextView)convertView.findViewById(R.id.contactMoodState_tv);
		CheckBox radioButton = (CheckBox)convertView.findViewById(R.id.contacts_radioButton);
		TextView contactSort_tv = (TextView)convertView.findViewById(R.id.contactSort_tv);

		// Keeps the checkbox from taking clicks or focus so the tap reaches the list row; its
		// checked state only mirrors bean.isCheck.
		radioButton.setClickable(false);
		radioButton.setFocusable(false);
		// 设置tag
		chatChat.setTag(bean);
		chatMsg.setTag(bean);
		chatTel.setTag(bean);

		// Contact type: 1 teacher, 2 parent, 3 student, 20 or 21 group.
		int id = bean.getType();
		if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			chatChat.setBackgroundDrawable(ImageUtil.changeDrawableColor(
					mActivity, R.drawable.contact_msg_ico,
					XXTFinalString.GUANGDONGRGB));
			chatMsg.setBackgroundDrawable(ImageUtil.changeDrawableColor(
					mActivity, R.drawable.contact_smsg_ico,
					XXTFinalString.GUANGDONGRGB));
			chatTel.setBackgroundDrawable(ImageUtil.changeDrawableColor(
					mActivity, R.drawable.contact_tel_ico,
					XXTFinalString.GUANGDONGRGB));
			// In the guangdong build, chat shows for every contact, a teacher sees the phone button
			// only for contacts of type 2, and the SMS button for all contacts.
			chatChat.setVisibility(View.VISIBLE);
			// Example: a viewer with userType 1 looking at a type-2 contact sees the phone button;
			// the same viewer looking at a type-1 contact does not.
			if (userType == 1 && (id == 2)) {
				chatTel.setVisibility(View.VISIBLE);
			} else {
				chatTel.setVisibility(View.GONE);
			}
			if (userType == 1) {
				chatMsg.setVisibility(View.VISIBLE);
			} else {
				chatMsg.setVisibility(View.GONE);
			}
		} else if (pkName.equals("cn.teltaren.xxt")) {
			// A viewer with userType 1 sees all three buttons; any other viewer sees all three
			// only for type-1 contacts, otherwise just chat.
			if (userType == 1) {
				chatChat.setVisibility(View.VISIBLE);
				chatMsg.setVisibility(View.VISIBLE);
				chatTel.setVisibility(View.VISIBLE);
			} else {
				if (id == 1) {
					chatChat.setVisibility(View.VISIBLE);
					chatMsg.setVisibility(View.VISIBLE);
					chatTel.setVisibility(View.VISIBLE);
				} else {
					chatChat.setVisibility(View.VISIBLE);
					chatMsg.setVisibility(View.GONE);
					chatTel.setVisibility(View.GONE);
				}
			}

		} else if (pkName.equals("cn.teltaren.xxt.zhejiang")
				|| pkName.equals("cn.teltaren.xxt.android.teacher")) {
			// Here the viewer's role is ignored and only the contact's type decides.
			if (id == 1) {
				chatChat.setVisibility(View.VISIBLE);
				chatMsg.setVisibility(View.VISIBLE);
				chatTel.setVisibility(View.VISIBLE);
			} else {
				chatChat.setVisibility(View.VISIBLE);
				chatMsg.setVisibility(View.GONE);
				chatTel.setVisibility(View.GONE);
			}

		}

		chatTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactsInformation contactsInformatio = (ContactsInformation) v
						.getTag();
				Message msg = new Message();
				// Compares the contact id with the logged-in user's id to block calling oneself.
				if (contactsInformatio.getId() == BaseApplication.getRole()
						.getUserId()) {
					Toast.makeText(mActivity, "不能给自己打电话", Toast.LENGTH_LONG).show();
					return;
				}
				// All three package branches send the same message; any other package name sends
				// nothing.
				if (pkName.equals("cn.teltaren.xxt.guangdong")) {
					msg.what = 2;
					msg.obj = contactsInformatio;
					mmhandler.sendMessage(msg);

				} else if (pkName.equals("cn.teltaren.xxt")) {
					msg.what = 2;
					msg.obj = contactsInformatio;
					mmhandler.sendMessage(msg);

				} else if (pkName.equals("cn.teltaren.xxt.zhejiang")
						|| pkName.equals("cn.teltaren.xxt.android.teacher")) {
					msg.what = 2;
					msg.obj = contactsInformatio;
					mmhandler.sendMessage(msg);
				}

			}
		});
		chatMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactsInformation contactsInformatio = (ContactsInformation) v
						.getTag();

				if (contactsInformatio.getId() == BaseApplication.getRole()
						.getUserId()) {
					Toast.makeText(mActivity, "不能给自己发短信", Toast.LENGTH_LONG).show();
					return;
				}
				// Viewers whose role type is 2 or 3 get the system SMS composer with the phone
				// number prefilled and an empty body; other viewers get an in-app compose screen
				// that receives the contact under "personContacts".
				if (BaseApplication.getRole().getUserType() == 2
						|| BaseApplication.getRole().getUserType() == 3) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.putExtra("address", contactsInformatio.getPhone());
					intent.putExtra("sms_body", "");
					intent.setType("vnd.android-dir/mms-sms");
					mActivity.startActivity(intent);
				} else {
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("personContacts",
							contactsInformatio);
					// Only this package name goes to the TeacherCreateMsgNotifyActivityFJ action;
					// every other one goes to SendMsgAndSmsActivityStr.
					if (pkName.equals("cn.teltaren.xxt")) {
						IntentProjectUtil.startActivityByActionName(
								(Activity) mActivity,
								IntentStaticString.TeacherCreateMsgNotifyActivityFJ, mBundle);
					} else {
						IntentProjectUtil.startActivityByActionName(
								(Activity) mActivity,
								IntentStaticString.SendMsgAndSmsActivityStr, mBundle);
					}

				}

			}
		});

		chatChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactsInformation contactsInformatio = (ContactsInformation) v
						.getTag();
				// The same self-check as the phone and SMS buttons, here blocking a chat with
				// oneself.
				if (contactsInformatio.getId() == BaseApplication.getRole()
						.getUserId()) {
					Toast.makeText(mActivity, "不能给自己发消息", Toast.LENGTH_LONG)
							.show();
					return;
				}
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("personContacts", contactsInformatio);
				IntentProjectUtil.startActivityByActionName(
						(Activity) mActivity, IntentStaticString.ChatActivityStr,
						mBundle);
			}
		});
		contactMoodState.setText(bean.getSignature());
		tvName.setText(bean.getName());

		// Parent rows show the student name in parentheses, for example "Li" becomes "(Li)"; other
		// rows hide the name.
		if (bean.getType() == 2) {
			tvStuName.setText("(" + bean.getStuName() + ")");
			tvStuName.setVisibility(View.VISIBLE);
		} else {
			tvStuName.setText(bean.getStuName());
			tvStuName.setVisibility(View.GONE);
		}
		if (bean.isShowSort()) {
			contactSort_tv.setVisibility(View.VISIBLE);

		} else {
			contactSort_tv.setVisibility(View.GONE);
		}
		
		// Runs after the isShowSort check so that type 2 wins over the item's own flag.
		if (type == 2) {
			contactSort_tv.setVisibility(View.GONE);
		}
		// This local shadows the field, so from here on userType means the contact's type, not the
		// viewer's role.
		int userType = bean.getType();
		// 设置头像
		String url = bean.getAvatarThumb();
		// When the URL is empty or invalid, group rows get the group image and other rows get the
		// default person image.
		if (StringUtil.isEmpty(url) || !UIUtil.isUrl(url)) {
			//userType == 21(用户群列表) userType == 20(用户自建群列表)
			if(userType == 21 || userType == 20){
				imgAvatar.setImageResource(R.drawable.othergroup_bg);
			} else {
				imgAvatar.setImageResource(R.drawable.person_face_img);
			}
		} else {
			if (userType == 21 || userType == 20) {
				// Clears the picture left from a recycled row before the asynchronous load starts.
				imgAvatar.setImageBitmap(null);
				imgAvatar.setBackgroundDrawable(null);
				imageLoader.displayImage("yyyy", imgAvatar, groupOptions);
			} else {
				imageLoader.displayImage(url, imgAvatar, options);
			}

		}
		//1：表示当前为老师  2：表示该用户为家长  3:表示当前为学生
		if (userType == 1) {
			contactSort_tv.setText("老师");
		} 
		else if (userType == 2) {
			contactSort_tv.setText("家长");
		} 
		else if (userType == 3) {
			contactSort_tv.setText("学生");
		}
		//userType == 21(用户群列表) userType == 20(用户自建群列表)
		else if (userType == 21 || userType == 20) {
			// Group rows show a checkbox, a count text built from getStudentId, and no action
			// buttons.
			contactSort_tv.setText("群组");
			radioButton.setVisibility(View.VISIBLE);
			tvStuName.setText("("+bean.getStudentId()+"人"+")");
			tvStuName.setVisibility(View.VISIBLE);
			chatTel.setVisibility(View.GONE);
			chatChat.setVisibility(View.GONE);
			chatMsg.setVisibility(View.GONE);
		}

		// A disabled contact gets the grey icon and the disabled state; an enabled contact has
		// them set back.
		if(bean.getXxtEnable() == 0){
			chatMsg.setBackgroundDrawable(ImageUtil.changeDrawableColor(
					mActivity, R.drawable.contact_smsg_ico,
					XXTFinalString.ENBLERGB));
			chatMsg.setEnabled(false);
		} else {
			// The guangdong package keeps the tinted icon set earlier; others drop the background.
			if (!pkName.equals("cn.teltaren.xxt.guangdong")) {
				chatMsg.setBackgroundDrawable(null);
			}
			chatMsg.setEnabled(true);
		}
		// Runs last, so selection mode overrides every earlier button choice, and mode 0 hides the
		// checkbox even for group rows.
		if(formeIdentify == 0){
			radioButton.setVisibility(View.GONE);
		}else{
			radioButton.setVisibility(View.VISIBLE);
			chatTel.setVisibility(View.GONE);
			chatChat.setVisibility(View.GONE);
			chatMsg.setVisibility(View.GONE);
			// 设置是否选中
			if (bean.isCheck()) {
				radioButton.setChecked(true);
			} else {
				radioButton.setChecked(false);
			}
		}

		return convertView;
	}

}
