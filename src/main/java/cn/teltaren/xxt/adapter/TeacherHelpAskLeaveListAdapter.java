/*
 * Binds leave records into list rows showing the name, start and end time and reason, and picks
 * for each row whether an active or a disabled call button shows. A row counts as closed when its
 * status is 3 or its end time is before DateUtil.getCurrentTime(). Tapping the call button asks
 * for confirmation and then places a call. Tapping the cancel text sends a cancel request with
 * this adapter as the callback, so the reply lands in onGetResult, which reloads the hosting
 * activity on success. The context passed in must be a TeacherHelpAskLeaveActivity, because the
 * constructor casts it.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import cn.teltaren.xxt.bean.Ask4LeaveListBean;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.TeacherHelpAskLeaveActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeacherHelpAskLeaveListAdapter extends BaseAdapter implements
		IApiCallBack {
	/**
	 * Starts empty and is replaced by the constructor; setList may later set it to null, which
	 * getCount and getItem treat as an empty list.
	 */
	private List<Ask4LeaveListBean> list = new ArrayList<Ask4LeaveListBean>();
	Context mContext;
	Ask4LeaveListBean deleteCampusnews;
	private LayoutInflater inflater;

	private int userId = BaseApplication.getRole().getUserId();;
	int type = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();;
	private DisplayImageOptions options;
	private OnItemButtonClickListener mListener = null;
	TeacherHelpAskLeaveActivity mActivity;
	/**
	 * Casting mContext throws ClassCastException for any context other than
	 * TeacherHelpAskLeaveActivity. A null list is swapped for an empty one so getCount returns 0.
	 */
	public TeacherHelpAskLeaveListAdapter(Context mContext,
			List<Ask4LeaveListBean> list) {
		this.mContext = mContext;
		mActivity=(TeacherHelpAskLeaveActivity) mContext;		
		BaseApplication.getRole();
		this.inflater = LayoutInflater.from(mContext);

		if (list == null) {
			this.list = new ArrayList<Ask4LeaveListBean>();
		} else {
			this.list = list;
		}

		// The same face drawable is used for failed loads, for the placeholder while loading, and
		// for empty URIs.
		this.options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img)
				.showImageForEmptyUri(R.drawable.person_face_img).build();
		// Initialises the shared ImageLoader singleton with a default configuration built from
		// this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must do that for the rows to update;
	 * passing null gives a count of 0.
	 */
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
		// Returns null only when the list is null; a position outside the list throws from
		// List.get.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		List<Ask4LeaveListBean>mList=new ArrayList<Ask4LeaveListBean>();
		final Ask4LeaveListBean item=getItem(position);
		// A new row is inflated only when no recycled view is given, and its child views are
		// cached in a ViewHolder through setTag so later calls skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.teacher_help_ask_leave_item, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.teacher_help_ask_leave__reason);
			holder.startTime = (TextView) convertView
					.findViewById(R.id.teacher_help_ask_leave_start_time);
			holder.endTime = (TextView) convertView
					.findViewById(R.id.teacher_help_ask_leave_end_time);
			holder.callBtn = (Button) convertView
					.findViewById(R.id.teacher_help_ask_leave_call_btn);
			holder.disCallBtn=(Button) convertView.findViewById(R.id.teacher_help_ask_leave__diasble_call_btn);
			holder.userName = (TextView) convertView
					.findViewById(R.id.teacher_help_ask_leave__person_name);
			holder.cancleView = (ImageView)convertView.findViewById(R.id.teacher_help_ask_leave_cancel_view);
			holder.cancelLeaveBtn = (TextView) convertView.findViewById(R.id.teacher_help_ask_leave_cancle);
			holder.layout =  (LinearLayout) convertView.findViewById(R.id.teacher_help_ask_leave_cancle_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 状态为3或请假已过期时禁用拨号按钮
		boolean sign=false;  //定义一个标志，查看时候是否请假过期
		// A non-numeric end time leaves sign false, so the row is treated as not expired. For
		// example, if the end time parses to a value below the current time, sign becomes true.
		if(list!=null){
		    try {
				sign=Long.valueOf(list.get(position).getEnddt())<DateUtil.getCurrentTime();
			} catch (NumberFormatException e) {
			}
		}
		  // Status 3 shows the disabled button plus the cancel image; an expired row shows the
		  // disabled button without the image.
		  if((list!=null&&3 == list.get(position).getStatus())||sign){  //状态为3||请假过期
			  
			  if((list!=null&&3 == list.get(position).getStatus())){
				 holder.callBtn.setVisibility(View.GONE);
				 holder.disCallBtn.setVisibility(View.VISIBLE);
				 holder.cancleView.setVisibility(View.VISIBLE);
			   }else{
				 holder.disCallBtn.setVisibility(View.VISIBLE);
				 holder.callBtn.setVisibility(View.GONE);
				 holder.cancleView.setVisibility(View.GONE);
			   }
		  }else{
			     // The call button is enabled only when the phone string is non-empty and exactly
			     // 11 characters long; any other length shows the disabled button.
			     if(!StringUtil.isEmpty(item.getPhone())&&(item.getPhone().length())==11){
			     holder.callBtn.setVisibility(View.VISIBLE);
			     holder.disCallBtn.setVisibility(View.GONE);
			     }else{ 
			       holder.disCallBtn.setVisibility(View.VISIBLE);
			       holder.callBtn.setVisibility(View.GONE);
			     }
			     holder.layout.setVisibility(View.VISIBLE);
			     holder.cancleView.setVisibility(View.GONE);
			} 
		  
	     // 拨打电话
		if(!sign&&holder.callBtn.getId()==R.id.teacher_help_ask_leave_call_btn){
			holder.callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Acts only while the button is actually on screen, so a tap reaches the
					// dialog only from a visible call button.
					if (view.getId() == R.id.teacher_help_ask_leave_call_btn && view.isShown()) {
		                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		                    builder.setTitle("操作提示");
		                    builder.setMessage("是否拨打家长电话？");
		                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                        	// ACTION_CALL starts the call directly rather than opening the
		                        	// dialer, which needs the CALL_PHONE permission.
		                        	Intent intent = new Intent(Intent.ACTION_CALL, Uri .parse("tel:" + item.getPhone()));
				 					mContext.startActivity(intent); 
		                        }
		                    });
		                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                         
		                        }
		                    });
		                    builder.show();
					}
				}
			});

		}
		
		holder.userName.setText(item.getName());


		// 转换为24小时制的时间字符串
				String startTime = DateUtil.getMillisecondFormatDateTo24(Long
						.parseLong(item.getStartdt()));
				String endTime = DateUtil.getMillisecondFormatDateTo24(Long
						.parseLong(item.getEnddt()));
				holder.startTime.setText(startTime);
				holder.endTime.setText(endTime);
				holder.content.setText(item.getContent());
				
				// The listener captures this row's position. It is debounced through the shared
				// lastClick field, so a second tap on any row within 1000 ms is ignored. For
				// example, a tap at 5000 proceeds, one at 5600 is dropped, and one at 6100
				// proceeds.
				holder.cancelLeaveBtn.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(final View v) {
						long currenttime = System.currentTimeMillis();
						if(currenttime-lastClick>1000){
							lastClick = currenttime;
							cancleAsk4Leave(position);
						}	
					}
				});				
		return convertView;
	}

	/**
	 * Caches one row's child views; an instance is stored on each inflated row through setTag.
	 */
	public static class ViewHolder {
		TextView startTime;
		TextView endTime;
		TextView content;
		TextView cancelLeaveBtn;
		Button callBtn, disCallBtn;
		TextView userName;		
		ImageView cancleView;
		LinearLayout layout;
	}

	public interface OnItemButtonClickListener {
		public void onItemButtomClick(View view, int position);
	}

	public void setOnItemButtonClickListener(
			OnItemButtonClickListener listener) {
		this.mListener = listener;
	}
	/**
	 * Starts at 0, so the first tap always passes the debounce check because currentTimeMillis is
	 * far above 1000.
	 */
	long lastClick;
	/**
	 * Shows a cancelable progress dialog, then sends the cancel request for the record's id. This
	 * adapter is passed as the callback, so the reply arrives in onGetResult, which closes the
	 * dialog.
	 */
	final void cancleAsk4Leave(final int position){
		
		DialogUtil.showProgressDialog(mContext, "正在取消请假，请稍候...");
		DialogUtil.setDialogCancelable(true);
		AttendanceRequestApi.getInstance().ParentCancleAskLeave(mContext, this, list.get(position).getId());
	}

	/** 取消请假回调处理 */
	@Override
	public void onGetResult(String id, String tag, JSONObject object, int flag) {

		// The progress dialog is closed before any other check, so it is dismissed on every
		// outcome.
		DialogUtil.closeProgressDialog();
		// A flag of 1 is treated as a network failure and only produces a retry toast.
		if (flag == 1) {
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			return;
		}
		try {
			// A null reply or a cmd of -1 ends handling silently, with no toast.
			if (object == null 
					|| object.getInt("cmd") == -1) {
				return;
			}
			if (flag == 0) {
				// Only cmd 100126 is handled, and only when a state field is present; any other
				// cmd is ignored.
				if (object.getInt("cmd") == 100126) {
					String msg = "";
					if (!object.isNull("state")) {
						if (!object.isNull("msg")) {
							msg = object.getString("msg");
						}					
						if (!object.isNull("state")) {
							// State 1 shows the server message, or the default text if the message
							// is empty, and then calls getData on the activity to reload the list.
							// Any other state shows the message or the failure text.
							if (object.getInt("state") == 1) {
								if (msg == null || msg.equals("")) {
									ToastUtil.showToast(mContext, "请假成功");
								} else {
									ToastUtil.showToast(mContext, msg);
								}
								mActivity.getData();
							} else {
								if (msg == null || msg.equals("")) {
									ToastUtil.showToast(mContext, "请假失败");
								} else {
									ToastUtil.showToast(mContext, msg);
								}
							}
						}
					} 
				}
			} 
		} catch (Exception e) {
		}
	
		
	}
}
