/*
 * Shows a teacher's leave requests as list rows, and lets each row be approved, rejected, selected
 * for batch handling or used to phone the parent. getView binds each Ask4LeaveListBean into a row
 * view, which may be recycled. The row's controls depend on type: 1 shows read-only status text, 0
 * sends approve/reject taps through a confirmation dialog, and 2 shows checkboxes and posts
 * AskLeavePostEvent on EventBus. A confirmed action sets leaveAction, shows a progress dialog and
 * sends the request through AttendanceRequestApi with this adapter as callback. onGetResult closes
 * the dialog and, when state is 1, calls the listener given to setOnItemButtonClickListener, so
 * that listener must be set before any reply arrives.
 */
package cn.teltaren.xxt.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.attendance.utils.AskLeavePostEvent;
import cn.teltaren.xxt.attendance.utils.Utils;
import cn.teltaren.xxt.bean.Ask4LeaveListBean;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implementing IApiCallBack lets the adapter itself receive the server reply to the approve/reject
 * requests it sends.
 */
public class Ask4LeavaListAdapter extends BaseAdapter implements IApiCallBack{

	/**
	 * The constructor keeps the caller's list as it is, so changes made to it appear after
	 * notifyDataSetChanged; setList stores a copy instead.
	 */
	private List<Ask4LeaveListBean> list = new ArrayList<Ask4LeaveListBean>();
	private LayoutInflater inflater;
	Context mContext;
	/**
	 * 0 means single handling with a confirmation dialog, 1 means read-only status and 2 means
	 * batch selection; getView changes no action controls for any other value.
	 */
	int type = 0;
	/**
	 * Set just before a request is sent, and reset to -1 only when a reply reports state 1.
	 */
	int leaveAction = -1;//-1 无操作 1 确认 2 拒绝
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OnItemButtonClickListener mListener = null;
	private int userId;
	private long lastClick;
    /**
     * 3,600,000 ms, and ONEDAY is 24 times that, 86,400,000 ms.
     */
    private static final long ONEHOUR = 60*60*1000;
    private static final long ONEDAY = ONEHOUR*24;
    /**
     * Passed to creatUpdateLeaveStatusDialog, where CHECK_LEAVE becomes request action 1 and any
     * other value becomes 2.
     */
    private static final int CHECK_LEAVE = 0X1;
    private static final int REJECT_LEAVE = 0X2;
	
    /**
     * The row whose dialog was last opened; the confirm button reads it at tap time, so it acts on
     * the most recently opened row.
     */
    Ask4LeaveListBean deleteCampusnews;
	public Ask4LeavaListAdapter(Context mContext,
			List<Ask4LeaveListBean> list) {
		super();
		this.mContext = mContext;
		// Read from the logged-in role once, at construction.
		this.userId = BaseApplication.getRole().getUserId();

		this.inflater = LayoutInflater.from(this.mContext);
		if (list == null) {
			this.list = new ArrayList<Ask4LeaveListBean>();
		} else {
			this.list = list;
		}
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showImageOnFail(R.drawable.person_face_img)
				.showStubImage(R.drawable.person_face_img).showImageForEmptyUri(R.drawable.person_face_img).build();
		//初始化imageloader
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		
		// Registering makes EventBus deliver AskLeavePostEvent to the onEvent methods below,
		// including the events this adapter posts itself.
		EventBus.getDefault().register(this);
	}

	public void setType(int type){
		this.type = type;
	}
	public void setList(List<Ask4LeaveListBean> list) {
		this.list = null;
		if (list == null) {
			this.list = new ArrayList<Ask4LeaveListBean>();
		} else {
			// Copying means later edits to the caller's list do not show until setList is called
			// again.
			this.list = new ArrayList<Ask4LeaveListBean>(list);
			for (int i = 0; i < this.list.size(); i++) {
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Ask4LeaveListBean getItem(int position) {
		// Returns null only for an empty list; a position out of range still throws
		// IndexOutOfBoundsException.
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		new ArrayList<Object>();
		ViewHolder holder;
		// Kept final so that each click listener made below captures this row's bean and position.
		final Ask4LeaveListBean item = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacher_ask_leave_info_unchecked_item, null);
			holder = new ViewHolder();
			holder.userThumb = (CircleImageView) convertView.findViewById(R.id.unchecked_image);
			holder.content = (TextView) convertView.findViewById(R.id.leave_content);
			holder.time = (TextView)convertView.findViewById(R.id.apply_time);
			holder.duration = (TextView)convertView.findViewById(R.id.duration);
			holder.durationView = (TextView)convertView.findViewById(R.id.leave_count_day);
			holder.userName = (TextView)convertView.findViewById(R.id.user_name);
			holder.className = (TextView)convertView.findViewById(R.id.class_name);
			holder.rejectLeaveBtn = (TextView)convertView.findViewById(R.id.reject_leave_btn);
			holder.handlerLeaveLayout = (LinearLayout)convertView.findViewById(R.id.handler_leave_btn_layout);
			
			holder.checkLeaveLayout = (RelativeLayout)convertView.findViewById(R.id.check_leave_layout);
			holder.rejectLeaveLayout = (RelativeLayout)convertView.findViewById(R.id.reject_leave_layout);
			holder.checkLeave = (CheckBox)convertView.findViewById(R.id.ask_leave_select);
			holder.rejectLeave = (CheckBox)convertView.findViewById(R.id.ask_leave_reject);
			// The call button is chosen from the row's phone: 11 characters means the enabled
			// button, otherwise the disabled one. A recycled view chooses again for its new item.
			if(!StringUtil.isEmpty(item.getPhone())&&item.getPhone().length()==11){
				holder.callPhoneBtn = (Button) convertView.findViewById(R.id.phone_call_btn);
				holder.callPhoneBtn.setTag(item.getPhone());
			}else{
				holder.callPhoneBtn = (Button) convertView.findViewById(R.id.phone_diasble_call_btn);
			}			
			holder.callPhoneBtn.setVisibility(View.VISIBLE);
			holder.checkLeaveBtn = (TextView)convertView.findViewById(R.id.check_leave_btn);
			// The id tag is set only when the view is first inflated.
			holder.checkLeaveBtn.setTag(item.getId());
			
			holder.leaveStatus = (TextView)convertView.findViewById(R.id.leave_status);
			
			convertView.setTag(holder);				
		}else {		
			holder = (ViewHolder) convertView.getTag();
			// Both checkboxes are cleared before the type-specific binding below sets them again.
			resetViewHolder(holder);
			// The two call buttons are separate views, so the one chosen for the previous item is
			// hidden before this item's button is picked and shown.
			holder.callPhoneBtn.setVisibility(View.GONE);
			if(!StringUtil.isEmpty(item.getPhone())&&item.getPhone().length()==11){
				holder.callPhoneBtn = (Button) convertView.findViewById(R.id.phone_call_btn);
				holder.callPhoneBtn.setTag(item.getPhone());
			}else{
				holder.callPhoneBtn = (Button) convertView.findViewById(R.id.phone_diasble_call_btn);
			}
			holder.callPhoneBtn.setVisibility(View.VISIBLE);
		}
		
		if(1==type){
			holder.checkLeaveBtn.setVisibility(View.GONE);
			holder.callPhoneBtn.setVisibility(View.GONE);
			holder.rejectLeaveBtn.setVisibility(View.GONE);
			holder.handlerLeaveLayout.setVisibility(View.GONE);
			holder.leaveStatus.setVisibility(View.VISIBLE);
			holder.leaveStatus.setText(Utils.getLeaveStatus(item.getStatus()));
			// Status 0 uses the theme colour, 5 green and 6 red; every other status is light grey.
			if(item.getStatus() == 0){
				holder.leaveStatus.setTextColor(mContext.getResources().getColor(R.color.app_theme_color1));
			}else if(item.getStatus() == 5){
				holder.leaveStatus.setTextColor(Color.GREEN);
			}else if(item.getStatus() == 6){
				holder.leaveStatus.setTextColor(Color.RED);
			}else{
				holder.leaveStatus.setTextColor(Color.LTGRAY);
			}
		}else if(0==type||2==type){
			if(2==type){
				holder.checkLeave.setVisibility(View.VISIBLE);
				holder.rejectLeave.setVisibility(View.VISIBLE);
			}else{
				holder.checkLeave.setVisibility(View.GONE);
				holder.rejectLeave.setVisibility(View.GONE);
			}
			// isCheck 0 means neither, 1 means approve and 2 means reject; any other value leaves
			// both boxes as resetViewHolder cleared them.
			if(item.getIsCheck() == 0){
				holder.checkLeave.setChecked(false);
				holder.rejectLeave.setChecked(false);
			}else if(1==item.getIsCheck()){
				holder.checkLeave.setChecked(true);
				holder.rejectLeave.setChecked(false);
			}else if(2==item.getIsCheck()){
				holder.checkLeave.setChecked(false);
				holder.rejectLeave.setChecked(true);
			}
		}
		
		// The listener goes on whichever button was chosen; checking the id means taps on the
		// disabled button do nothing, and in batch mode a toast asks the user to leave batch mode
		// first.
		holder.callPhoneBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.phone_call_btn&&v.isShown()){
					if(2==type){
						Toast.makeText(mContext, "请先退出批量审批状态", Toast.LENGTH_SHORT).show();
						return;
					}
			        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			        builder.setTitle("操作提示");  
			        builder.setMessage("是否拨打家长电话？"); 
			        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
				          @Override
			              public void onClick(DialogInterface dialog,int which)
			              {//点击"确认"后的操作
				        	  // ACTION_CALL dials straight away, which Android allows only with
				        	  // the CALL_PHONE permission.
				        	  Intent intent= new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+item.getPhone()));
				        	  mContext.startActivity(intent);
			              }
			        });
			        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			        	@Override
			        	public void onClick(DialogInterface dialog,   int which){
			              //点击"返回"后的操作,这里不设置没有任何操作
			        	}
			        });
			        builder.show();
				}
			}			
		});
		holder.checkLeaveLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only type 0 opens the dialog; any other type posts a SELECT event with the name,
				// id and row position for the batch screen to collect.
				if(type==0){
					deleteCampusnews = item;
					creatUpdateLeaveStatusDialog("同意该学生请假",CHECK_LEAVE);
				}else{
					EventBus.getDefault().post(new AskLeavePostEvent(Utils.BathAskLeaveStatus.SELECT,item.getName(),item.getId(),position));
				}
				
			}
			
		});
		holder.rejectLeaveLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(type == 0){
					deleteCampusnews = item;
					creatUpdateLeaveStatusDialog("拒绝该学生请假",REJECT_LEAVE);
				}else{
					EventBus.getDefault().post(new AskLeavePostEvent(Utils.BathAskLeaveStatus.REJECT,item.getName(),item.getId(),position));
				}
				
			}
			
		});

		holder.checkLeave.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The checkboxes post the same events as the row layouts do in batch mode.
				EventBus.getDefault().post(new AskLeavePostEvent(Utils.BathAskLeaveStatus.SELECT,item.getName(),item.getId(),position));								
			}
						
		});
		holder.rejectLeave.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new AskLeavePostEvent(Utils.BathAskLeaveStatus.REJECT,item.getName(),item.getId(),position));								
			}			
		});
		
		holder.className.setText(item.getClassName());
		holder.userName.setText(item.getName());
		
		// startdt, enddt and dt hold millisecond timestamps as strings; Long.parseLong throws
		// NumberFormatException on null or non-numeric text, and getView does not catch it.
		String duration = DateUtil.getMillisecondFormatDataAndTime(Long.parseLong(item.getStartdt()))+" 至  "+DateUtil.getMillisecondFormatDataAndTime(Long.parseLong(item.getEnddt()));
		holder.duration.setText(duration);
		
		String time = item.getDt();
		holder.time.setText(DateUtil.getMillisecondFormatDataAndTime(Long.parseLong(time)));
		holder.content.setText(item.getContent());
		// The image is loaded only for a non-empty URL; otherwise the image view is left as it
		// was.
		if(!StringUtil.isEmpty(item.getThumb())){
			if(UIUtil.isUrl(item.getThumb()))
				imageLoader.displayImage(item.getThumb(), holder.userThumb, options);
		}
		return convertView;
	}
	
	/**
	 * The dialog is shown before setContentView so that the custom layout replaces the one
	 * AlertDialog installs when it is shown.
	 */
	final void creatUpdateLeaveStatusDialog(String con,final int action){
   	 final AlertDialog mAlertDialog = new AlertDialog.Builder(mContext).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.public_exit_dialog);
        final TextView content = (TextView) window
                .findViewById(R.id.public_exit_content);
        final TextView cancle = (TextView) window
                .findViewById(R.id.public_exit_cancle);
        final TextView submit = (TextView) window
                .findViewById(R.id.public_exit_submit);

        content.setText(con);
        cancle.setText("取消");
        submit.setText("确定");

        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancle.setOnClickListener(new OnClickListener() {
            @Override
       public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(CHECK_LEAVE == action){
            		leaveAction = 1;
            		checkAsk4Leave(deleteCampusnews.getId(),1);
            	}else{
            		leaveAction = 2;
            		checkAsk4Leave(deleteCampusnews.getId(),2);
            	}
            	        		
                mAlertDialog.dismiss();
            }
        });
	}
	/**
	 * 对请假进行通过或者拒绝操作
	 */
	final void checkAsk4Leave(int id,int action){
		// Action 1 is approve and any other value is reject, which only picks the progress
		// message; the action value itself is sent unchanged.
		if(1 == action)
			DialogUtil.showProgressDialog(mContext, "正在确认请假，请稍候...");
		else
			DialogUtil.showProgressDialog(mContext, "正在拒绝请假，请稍候...");
		// Lets the user dismiss the progress dialog while the request is pending.
		DialogUtil.setDialogCancelable(true);
		AttendanceRequestApi.getInstance().TeacherPassAskLeave(mContext, this, String.valueOf(id), action);
	}
	@Override
	public void onGetResult(String requestCode, String resultCode,
			JSONObject obj, int flag) {
		// The progress dialog is closed for every reply, before anything else is checked.
		DialogUtil.closeProgressDialog();
		try {
			if(flag == 1){
				
				return;
			}
			
			// A null reply or cmd -1 gives the network error toast; only flag 0 with cmd 100125 is
			// handled further.
			if (obj == null || obj.getInt("cmd") == -1) {
				ToastUtil
						.showToast(mContext, "网络连接出错，请重试...");
			} else {
				if (flag == 0&&obj.getInt("cmd") == 100125) {
					if (!obj.isNull("state")) {
						// State 1 is success; any other state shows the server's msg if present,
						// else a generic retry message; a missing state gives the operation-failed
						// toast.
						if (obj.getInt("state") == 1) {
							leaveAction = -1;
							mListener.onItemButtomClick();
							// Duration 0 equals Toast.LENGTH_SHORT.
							Toast.makeText(mContext, "操作成功", 0).show();
						} else if (!obj.isNull("msg")) {
							ToastUtil.showToast(mContext, obj.getString("msg"));
						} else {
							ToastUtil.showToast(mContext, "网络请求失败，请重试...");
						}
					} else {
						ToastUtil.showToast(mContext, "操作失败，请重试...");
					}
				}
			}
		} catch (Exception e) {

		}
	}
	/**
	 * Stored as the row view's tag so that recycled rows skip findViewById; callPhoneBtn is
	 * reassigned on every bind.
	 */
	public static class ViewHolder{
		CircleImageView userThumb;
		TextView userName;
		TextView className;
		TextView duration;
		TextView time;
		TextView durationView;
		TextView content;
		Button callPhoneBtn;
		TextView checkLeaveBtn;
		TextView rejectLeaveBtn;
		LinearLayout handlerLeaveLayout;
		CheckBox checkLeave;
		CheckBox rejectLeave;
		TextView leaveStatus;
		RelativeLayout checkLeaveLayout;
		RelativeLayout rejectLeaveLayout;
	}
	/**
	 * Clears only the two batch checkboxes; all other fields are set again by getView.
	 */
	protected void resetViewHolder(ViewHolder holder){
		holder.checkLeave.setChecked(false);
		holder.rejectLeave.setChecked(false);
	}
	
	/**
	 * Called after a reply with state 1, so the owner can reload the list.
	 */
	public interface OnItemButtonClickListener {
		void onItemButtomClick();
	}
	
	public void setOnItemButtonClickListener(OnItemButtonClickListener l){
		this.mListener = l; 
	}
	
	
	//事件响应
	public void onEvent(AskLeavePostEvent event){
	
	}
	
	//回调在主线程
	public void onEventMainThread(AskLeavePostEvent event){
		// Only logs; no adapter state changes when an event arrives.
		LogUtil.showLog("wxy", "adapter rec msg");
	}
	
	
}
