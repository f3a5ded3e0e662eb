/*
 * Backs a list of a parent's leave requests: each row shows the requester's name, start and end
 * times formatted from millisecond strings, the reason, and a status area picked by the request's
 * status code. Tapping a row's cancel control shows a progress dialog and sends a cancel request
 * through AttendanceRequestApi, with this adapter as the callback. onGetResult closes that dialog
 * and, when the server confirms, asks the hosting activity to reload its data. The context passed
 * in must be a ParentAttendanceManagementlActivity, because the constructor casts it and
 * onGetResult calls back into it.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.attendance.utils.Utils;
import cn.teltaren.xxt.bean.Ask4LeaveListBean;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.ParentAttendanceManagementlActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ParentAskLeaveHistoryListAdapter extends BaseAdapter implements
		IApiCallBack {

	/**
	 * After construction this is never null, but setList can replace it with any list, including
	 * null, which is why getCount and getItem check for null.
	 */
	private List<Ask4LeaveListBean> list = new ArrayList<Ask4LeaveListBean>();
	ParentAttendanceManagementlActivity mActivity;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Read from the current role once, when the adapter is built.
	 */
	private int userId;
	private long lastClick;
	int type = 0;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ParentAskLeaveHistoryListAdapter(Context context,
			List<Ask4LeaveListBean> list) {
		this.mContext = context;
		// The cast throws ClassCastException if the context is any other kind of Context. The
		// reference is needed so a successful cancel can refresh the screen.
		this.mActivity = (ParentAttendanceManagementlActivity) mContext;
		this.userId = BaseApplication.getRole().getUserId();
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so the list starts with zero rows instead of failing.
		if (list == null)
			this.list = new ArrayList<Ask4LeaveListBean>();
		else
			this.list = list;
		// Loading, failed and empty-URI images all show the same default face drawable.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setList(List<Ask4LeaveListBean> list) {
		this.list = null;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Ask4LeaveListBean getItem(int position) {
		// With a non-null list the position goes straight to list.get, so an out-of-range position
		// throws.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		final List<Ask4LeaveListBean> campusList = new ArrayList<Ask4LeaveListBean>();
		Ask4LeaveListBean book = getItem(position);
		// This fresh holder is used only when a new row is inflated; a recycled row replaces it
		// with the holder stored in its tag.
		ViewHolder viewHold = new ViewHolder();
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.parent_ask_leave_item, null);
			viewHold.content = (TextView) contentView
					.findViewById(R.id.ask_leave_reason);
			viewHold.startTime = (TextView) contentView
					.findViewById(R.id.start_time);
			viewHold.endTime = (TextView) contentView
					.findViewById(R.id.end_time);
			viewHold.userName = (TextView) contentView
					.findViewById(R.id.ask_leave_person_name);
			viewHold.cancelLeaveBtn = (TextView) contentView
					.findViewById(R.id.parent_ask_leave_cancle);
			
			viewHold.checkedView = (ImageView) contentView
					.findViewById(R.id.image_checked);
			viewHold.uncheckedView = (TextView) contentView
					.findViewById(R.id.ask_leave_unchecked);
			viewHold.layout = (LinearLayout) contentView
					.findViewById(R.id.parent_ask_leave_cancle_layout);
			viewHold.callBtn = (Button) contentView
					.findViewById(R.id.parent_leave_call_btn);
			viewHold.leaveStatuslayout = (LinearLayout) contentView
					.findViewById(R.id.ask_leave_pass_status_layout);
			viewHold.askLeaveTeacherlayout = (LinearLayout) contentView
					.findViewById(R.id.ask_leave_help_teacher_layout);
			viewHold.askLeaveTeacher = (TextView) contentView
					.findViewById(R.id.ask_leave_help_teacher);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			contentView.setTag(viewHold);

		} else {
			viewHold = (ViewHolder) contentView.getTag();
		}
		viewHold.userName.setText(book.getName());
		// The start and end fields hold millisecond timestamps as strings; a null or non-numeric
		// value makes Long.parseLong throw NumberFormatException.
		String startTime = DateUtil.getMillisecondFormatDataAndTime(Long
				.parseLong(book.getStartdt()));
		String endTime = DateUtil.getMillisecondFormatDataAndTime(Long
				.parseLong(book.getEnddt()));
		viewHold.startTime.setText(startTime);
		viewHold.endTime.setText(endTime);
		viewHold.content.setText(book.getContent());

		// The listener is set again on every bind so the position it captures matches the row now
		// shown.
		viewHold.cancelLeaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleAsk4Leave(position);
			}
		});
		// Status 0 shows the cancel layout and a red "未查看" label. Status 2 shows the assigned
		// teacher. Any other code shows Utils.getLeaveStatus text, coloured by code: 1 uses the
		// theme colour, 5 green, 6 red, anything else light grey. For example, status 5 hides the
		// cancel layout and shows its label in green.
		if (book.getStatus() != 0) {
			if (book.getStatus() != 2) { // 其他已处理状态.
				viewHold.layout.setVisibility(View.GONE);
				viewHold.askLeaveTeacherlayout.setVisibility(View.GONE);
				viewHold.leaveStatuslayout.setVisibility(View.VISIBLE);
				viewHold.callBtn.setVisibility(View.GONE);
				viewHold.uncheckedView.setText(Utils.getLeaveStatus(book
						.getStatus()));
				if(book.getStatus() == 1){
					viewHold.uncheckedView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color1));
					
				}else if(book.getStatus() == 5){
					viewHold.uncheckedView.setTextColor(Color.GREEN);
					
				}else if(book.getStatus() == 6){
					viewHold.uncheckedView.setTextColor(Color.RED);
					
				}else{
					viewHold.uncheckedView.setTextColor(Color.LTGRAY);
				}
			} else if (book.getStatus() == 2) { // 任务指派.
				viewHold.leaveStatuslayout.setVisibility(View.GONE);
				viewHold.layout.setVisibility(View.GONE);
				viewHold.askLeaveTeacherlayout.setVisibility(View.VISIBLE);
				viewHold.askLeaveTeacher.setText(book.getAgent());
				if (StringUtil.isEmpty(book.getPhone())
						|| book.getPhone().length() != 11) {
					viewHold.callBtn.setVisibility(View.GONE);
				} else {
					viewHold.callBtn.setVisibility(View.GONE);
				}
			}
		} else {
			// The cancel layout is made visible only here, so only unviewed requests offer
			// cancelling.
			if (book.getStatus() == 0) {
				viewHold.leaveStatuslayout.setVisibility(View.VISIBLE);
				viewHold.callBtn.setVisibility(View.GONE);
				viewHold.layout.setVisibility(View.VISIBLE);
				viewHold.checkedView.setVisibility(View.GONE);
				viewHold.uncheckedView.setVisibility(View.VISIBLE);
				viewHold.askLeaveTeacherlayout.setVisibility(View.GONE);
				viewHold.uncheckedView.setText("未查看");
				viewHold.uncheckedView.setTextColor(Color.RED);
			}
		}

		return contentView;
	}

	/**
	 * The id is read from the list when the click happens, so it belongs to whatever entry is at
	 * that index in the current list. The progress dialog shown here is closed in onGetResult.
	 */
	final void cancleAsk4Leave(final int position) {
		DialogUtil.showProgressDialog(mContext, "正在取消请假，请稍候...");
		DialogUtil.setDialogCancelable(true);
		AttendanceRequestApi.getInstance().ParentCancleAskLeave(mContext, this,
				list.get(position).getId());
	}

	public static class ViewHolder {
		TextView content;
		TextView userName;
		TextView startTime;
		TextView endTime;
		TextView cancelLeaveBtn;
		ImageView checkedView;
		Button callBtn;
		LinearLayout layout;
		LinearLayout leaveStatuslayout;
		TextView uncheckedView;
		TextView askLeaveTeacher;
		LinearLayout askLeaveTeacherlayout;
	}

	@Override
	public void onGetResult(String URLString, String message, JSONObject json,
			int resultId) {
		// The dialog is closed before any check, so it goes away whatever the outcome.
		DialogUtil.closeProgressDialog();
		try {

			// resultId 1 is treated as a network failure and only shows a toast.
			if (resultId == 1) {
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				return;
			}
			// If "cmd" is missing, getInt throws JSONException; the catch below swallows it, so no
			// message is shown.
			if (json == null || json.getInt("cmd") == -1) {
				return;
			}
			if (resultId == 0) {
				// Only cmd 100126, the cancel reply, is handled. A state of 1 reloads the
				// activity's data. Otherwise the server's "msg" is shown, or a generic failure
				// text when there is none.
				if (json.getInt("cmd") == 100126) {
					if (json.getInt("state") == 1) {
						mActivity.getData();
						return;
					}
					// 获取msg
					if (!json.isNull("msg")) {
						ToastUtil.showToast(mContext, json.getString("msg"));
					} else {
						ToastUtil.showToast(mContext, "网络请求失败，请重试...");
					}
					return;
				}
			}
		} catch (Exception e) {

		}
	}

	public void setOnItemButtonClickListener(
			OnItemButtonClickListener mListener) {
		this.mListener = mListener;
	}

	private OnItemButtonClickListener mListener = null;

	public interface OnItemButtonClickListener {
		public void onItemButtomClick(View view, int position);
	}

	Ask4LeaveListBean deleteCampusnews;
}
