/*
 * Backs the class group member list, where each row shows an avatar, a name, a mute marker and
 * delete controls, and carries out the deletion itself. Both delete buttons record the row index
 * in deletePosition and call deleteMember, which opens a progress dialog and sends the request
 * with this adapter as the callback. onGetResult then closes the dialog, and on success it removes
 * the recorded row from memberList and rewrites the member-count TextView. Both of these are
 * references the caller passed in, so the caller sees the change.
 */
package cn.teltaren.xxt.classmsg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.classmsg.ClassMemberBean;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.HighlightImageView;

import com.android.volley.toolbox.ImageLoader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 班级群成员列表适配器
 */
public class ClassMembersListAdapter extends BaseAdapter implements IApiCallBack {

	private Context mContext;

	private long classId;

	private List<ClassMemberBean> memberList;
	/**
	 * Holds the index of the row whose delete was tapped last, and onGetResult removes that index
	 * once the server reports success.
	 */
	private int deletePosition;

	private TextView memberCount;

	ImageLoader mmimageloader = RequestManager.getImageLoader();

	public ClassMembersListAdapter(Context context, long classId, List<ClassMemberBean> memberList, TextView memberCount) {
		this.mContext = context;
		this.classId = classId;
		this.memberList = memberList;
		this.memberCount = memberCount;
	}

	@Override
	public int getCount() {
		if (memberList != null) {
			return memberList.size();
		} else {
			return 0;
		}
	}

	public List<ClassMemberBean> getMemberList() {
		return memberList;
	}

	@Override
	public ClassMemberBean getItem(int position) {
		if (memberList != null) {
			return memberList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 判断图片是否存在
	 */
	public static boolean checkURL(String URL) {
		// Opens an HTTP connection and blocks until the server answers. Only status 200 gives
		// true; any other status, a malformed URL or an IO failure gives false, and the exception
		// is printed rather than thrown.
		boolean b = false;
		try {
			URL url = new URL(URL);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			int m_HttpURLResponseCode = urlConn.getResponseCode();
			if (m_HttpURLResponseCode == 200) {
				b = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Every branch below sets visibility both ways, because a recycled row would otherwise keep
	 * the previous member's icons and markers.
	 */
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.classinfo_members_list_item_layout, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.classinfo_member_layout);
			holder.memberThumb = (CircleImageView) convertView.findViewById(R.id.classinfo_member_thumb);
			holder.memberName = (TextView) convertView.findViewById(R.id.classinfo_member_name);
			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.classinfo_member_delete_icon);
			holder.ivForbid = (ImageView) convertView.findViewById(R.id.iv_forbid);
			holder.optLy = (LinearLayout) convertView.findViewById(R.id.opt_ly);
			holder.lableForbid = convertView.findViewById(R.id.label_forbid);
			holder.delete = (HighlightImageView) convertView.findViewById(R.id.delete_customer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The operation area is resized on every bind to a quarter of the screen width, for
		// example 270 px on a 1080 px display, and centered while filling the row height.
		holder.optLy = (LinearLayout) convertView.findViewById(R.id.opt_ly);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.optLy.setGravity(Gravity.CENTER);
		holder.optLy.setLayoutParams(params);
		
		final ClassMemberBean bean = memberList.get(position);
		if (bean == null) {
			return convertView;
		}

		if (StringUtil.isEmpty(bean.getUserThumb()) || !UIUtil.isUrl(bean.getUserThumb())) {
			holder.memberThumb.setImageResource(R.drawable.person_face_img);
		} else {
			holder.memberThumb.setImageUrl(bean.getUserThumb(), mmimageloader);
		}
		holder.memberName.setText(bean.getUserName());
		// 删除成员事件
		holder.deleteIcon.setTag("" + position);
		// Only members flagged by isShow see the icon. Among them, type 2 gets the active icon and
		// click handler, and other types get a gray icon with the listener cleared, so a recycled
		// row cannot start a delete.
		if (bean.isShow()) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			if (bean.getUserType()==2) {
				holder.deleteIcon.setImageResource(R.drawable.delete_icon);
				holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deletePosition = position;
						deleteMember(bean.getUserId());
					}
				});
			}else {
				holder.deleteIcon.setImageResource(R.drawable.delete_gray_icon);
				holder.deleteIcon.setOnClickListener(null);
			}
		} else {
			holder.deleteIcon.setVisibility(View.GONE);
		}
		// 是否设置禁言
		if (bean.getUserType() != 1 && bean.getIsDisabled() != 0) {
			holder.ivForbid.setVisibility(View.VISIBLE);
			holder.lableForbid.setVisibility(View.VISIBLE);
		} else {
			holder.ivForbid.setVisibility(View.GONE);
			holder.lableForbid.setVisibility(View.INVISIBLE);
		}
		// 是否显示删除操作区
		if(bean.getUserType() == 2){
			holder.optLy.setVisibility(View.VISIBLE);
			holder.delete.setTag("" + position);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deletePosition = position;
					deleteMember(bean.getUserId());
				}
			});
		}else{
			holder.optLy.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		LinearLayout layout;
		CircleImageView memberThumb;
		TextView memberName;
		ImageView deleteIcon;
		ImageView ivForbid;
		LinearLayout optLy;
		View lableForbid;
		HighlightImageView delete;
	}

	/**
	 * Replaces the reference without notifying, so the caller must call notifyDataSetChanged to
	 * redraw.
	 */
	public void setMemberList(List<ClassMemberBean> memberList) {
		this.memberList = memberList;
	}

	/**
	 * The request carries classId and the member's user id, and the progress dialog stays open
	 * until onGetResult closes it.
	 */
	public void deleteMember(long userId) {
		DialogUtil.showProgressDialog(mContext, "正在提交...");
		ContactsRequestApi.getInstance().deleteClassMembers(mContext, classId, userId, this);
	}

	/**
	 * A timeout flag of 1 or a missing body shows a network error. For the delete request, state 1
	 * counts as success, and any other state shows the server's msg. On success the row at
	 * deletePosition is removed and the count label is reformatted with the new size, so 30
	 * members become 29. Other request ids only show msg, and a JSON error falls into the catch
	 * and shows the network error.
	 */
	@Override
	public void onGetResult(String requestId, String responseCode, JSONObject resultJson, int outTime) {

		try {
			if (outTime == 1 || resultJson == null) {
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			} else {
				if ("100216".equals(responseCode)) {// 删除班级群成员
					int state = resultJson.getInt("state");
					String msg = "";
					if (state == 1) {
						msg = "删除成功";
					} else {
						msg = resultJson.getString("msg");
					}
					UIUtil.showToast(mContext, msg);
					if (state == 1) {
						memberList.remove(deletePosition);
						this.notifyDataSetInvalidated();
						memberCount.setText(String.format(mContext.getResources().getString(R.string.classinfo_members_count), memberList.size()));
					}

				} else {
					UIUtil.showToast(mContext, resultJson.getString("msg"));
				}
			}

		} catch (Exception e) {
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			e.printStackTrace();
		} finally {
			// Runs on every path, including exceptions, so the dialog opened in deleteMember is
			// dismissed.
			DialogUtil.closeProgressDialog();
		}
	}
}
