package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.GroupUser;
import cn.teltaren.xxt.bean.GroupUserList;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * Shows either a contact list (type 20) or a group member list (type 21); type stays 0 until one
 * of the setters runs, so the adapter starts out empty.
 */
public class GroupInfoAdapter extends BaseAdapter {
	private List<GroupUser> userList;
	private List<ContactsInformation> listContacts;
	private LayoutInflater inflater;
	private Context mContext;
	private int isMyCread;
	private RelativeLayout.LayoutParams relativeParams;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private int type;

	public GroupInfoAdapter(Context context) {

		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		options = ImageUtil.getAvatarDisplayImageOptions2();
		userList = new ArrayList<GroupUser>();
		listContacts = new ArrayList<ContactsInformation>();
		// Both image caches are cleared each time an adapter is built, so avatars are fetched
		// again rather than shown from an earlier load.
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();

	}

	@Override
	public int getCount() {

		// The list used here has to match getView, which reads userList only for type 21 and
		// listContacts for every other type.
		if (type == 20) {
			return listContacts.size();
		} else if (type == 21) {
			return userList.size();
		}
		// With no setter called yet, a count of 0 keeps getView from running while both lists are
		// empty.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (type == 20) {
			return listContacts.get(position);
		} else if (type == 21) {
			return userList.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.groupinfo_item, null);
			mHolder = new ViewHolder();
			mHolder.group_layout = (LinearLayout) convertView
					.findViewById(R.id.group_layout);
			mHolder.groupinfo_delete = (ImageView) convertView
					.findViewById(R.id.groupinfo_delete);
			mHolder.groupmember_avatar = (CircleImageView) convertView
					.findViewById(R.id.groupmember_avatar);
			mHolder.add_group = (ImageView) convertView
					.findViewById(R.id.add_group);
			mHolder.iv_forbidden = (ImageView) convertView
					.findViewById(R.id.iv_forbidden);
			mHolder.groupmember_name = (TextView) convertView
					.findViewById(R.id.groupmember_name);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// 群成员列表
		if (type == 21) {
			// 被禁言的成员显示禁言标记
			if (userList.get(position).getIsDisableSendMsg() == 1
					&& BaseApplication.getRole().getUserType() == 1) {
				mHolder.iv_forbidden.setVisibility(View.VISIBLE);
			} else {
				mHolder.iv_forbidden.setVisibility(View.GONE);
			}
			mHolder.groupmember_name.setText(userList.get(position).getName());
			imageLoader.displayImage(userList.get(position).getAvatarThumb(),
					mHolder.groupmember_avatar, options);

			// The "xxtAdd" and "xxtDelte" names mark placeholder entries, not real members; they
			// get icons only when isMyCread is 1, otherwise they fall through and show as ordinary
			// members.
			if (userList.get(position).getName() != null
					&& userList.get(position).getName().equals("xxtAdd")
					&& isMyCread == 1) {
				mHolder.groupmember_name.setText("");
				mHolder.groupmember_avatar
						.setImageResource(R.drawable.group_add_icon);

			} else if (userList.get(position).getName() != null
					&& userList.get(position).getName().equals("xxtDelte")
					&& isMyCread == 1) {
				mHolder.groupmember_name.setText("");
				mHolder.groupmember_avatar
						.setImageResource(R.drawable.group_delete_icon);

			} else {
				// The avatar is requested again here, which also replaces whatever an add or
				// delete icon left behind on a recycled view.
				imageLoader.displayImage(userList.get(position).getAvatarThumb(),
						mHolder.groupmember_avatar, options);
			}

		} else {
			mHolder.groupmember_name.setText(listContacts.get(position)
					.getName());

			if (listContacts.get(position).getName() != null
					&& listContacts.get(position).getName().equals("myType")) {
				// The "myType" placeholder gets its icon as the image, which the avatar request
				// replaces when the view is recycled for a real contact.
				mHolder.groupmember_name.setText("");
				imageLoader.cancelDisplayTask(mHolder.groupmember_avatar);
				mHolder.groupmember_avatar
						.setImageResource(R.drawable.person_face_ico);

			} else {
				imageLoader.displayImage(listContacts.get(position)
								.getAvatarThumb(), mHolder.groupmember_avatar,
						options);
			}
		}

		return convertView;
	}

	public final class ViewHolder {
		LinearLayout group_layout;
		ImageView groupinfo_delete;
		CircleImageView groupmember_avatar;
		ImageView add_group;
		TextView groupmember_name;
		ImageView iv_forbidden;
	}

	public void setIsMaster(boolean isMaster) {

	}

	public void setIsMyCread(int isMyCread) {
		this.isMyCread = isMyCread;
	}

	/**
	 * isMyCread must be set before this call, because the trailing "xxtAdd" placeholder is added
	 * only when it is 1 at this moment.
	 */
	public void setGroupUserList(GroupUserList userList) {
		type = 21;
		if (userList != null) {
			// The list from getUsers() is held directly and the placeholder is added to it, so the
			// caller's GroupUserList gains one more entry.
			this.userList = userList.getUsers();
		} else {
			this.userList = new ArrayList<GroupUser>();
		}

		if (isMyCread == 1) {
			GroupUser user = new GroupUser();
			user.setId(0L);
			user.setType(1);
			user.setName("xxtAdd");
			this.userList.add(this.userList.size(), user);
		}
		this.notifyDataSetChanged();

	}

	/**
	 * A "myType" placeholder is always added to the end, so a null or empty input still shows one
	 * item; the caller's list itself is changed.
	 */
	public void setListContacts(List<ContactsInformation> contacts) {
		type = 20;
		if (contacts != null) {
			listContacts = contacts;
		} else {
			listContacts = new ArrayList<ContactsInformation>();
		}
		ContactsInformation contactsInformation = new ContactsInformation();
		contactsInformation.setId(0L);
		contactsInformation.setType(1);
		contactsInformation.setName("myType");
		listContacts.add(listContacts.size(), contactsInformation);
		this.notifyDataSetChanged();

	}

}
