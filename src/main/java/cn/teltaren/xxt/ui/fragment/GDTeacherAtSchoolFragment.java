/*
 * Shows a teacher's attendance counts for one class and date: students who went to school, left
 * school, went to the hostel and left the hostel. onResume takes the class list from ShareData, or
 * fetches it when empty, then requests the counts. Both network replies arrive in onGetResult,
 * which tells them apart by "cmd". EventBus events for a class switch or a date pick trigger a new
 * request, but only while the fragment is resumed. Tapping a count row opens the student list for
 * that status type.
 */
package cn.teltaren.xxt.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.attendance.utils.DatePostEvent;
import cn.teltaren.xxt.bean.AtSchoolsList;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.TeacherClassList;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.ui.GDStudentsAttendanceStatusListActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GDTeacherAtSchoolFragment extends XXTBaseFragment implements
		View.OnClickListener,IApiCallBack{

	private Context mContext;
	private Intent intent;
	// 去学校人数和离校人数
	private TextView goSchoolCount,leaveSchoolCount;

	// 去宿舍人数和离开宿舍人数
	private TextView goHostelCount,leaveHostelCount;

	private RelativeLayout goShoolLayout,leaveSchoolLayout, goHostelLayout, leaveHostelLayout;

	/**
	 * Replaced by the ShareData list in onResume and on a class switch, or cleared and refilled
	 * from a class-list reply; curClassPos indexes it.
	 */
	private List<TeacherClassItem> classlist = new ArrayList<TeacherClassItem>();
	private int curClassPos = 0;
	private String className;
	private int classId = 0;
	/**
	 * Static, so every instance of this fragment shares one date; it is sent as "dt" both in
	 * requests and to the detail screen.
	 */
	private static long time;
	/**
	 * True only between onResume and onPause; event handlers check it so events received while
	 * paused send no request.
	 */
	private boolean isShow = false;

	/**
	 * 点击进入不同状态学生考勤信息列表
	 * 
	 * @param type
	 */
	private void Action2StudentsAttendanceStatusList(int type,int section) {
		// The class id comes from ShareData's current class, not from this.classId; the type codes
		// are the same ones onGetResult uses to fill the counters.
		intent = new Intent(mContext,
				GDStudentsAttendanceStatusListActivity.class);
		intent.putExtra("section", section);
		intent.putExtra("type", type);
		intent.putExtra("dt",time);
		intent.putExtra("classId",ShareData.getInstance().getmCurTeacherClass().getId());
		startActivity(intent);
	}

	private void findViewById(View view) {
		goSchoolCount = (TextView) view
				.findViewById(R.id.gd_teacher_at_school_info_count1);
		leaveSchoolCount = (TextView) view
				.findViewById(R.id.gd_teacher_at_school_info_count2);
		goHostelCount = (TextView) view
				.findViewById(R.id.gd_teacher_at_school_info_count3);
		leaveHostelCount = (TextView) view
				.findViewById(R.id.gd_teacher_at_school_info_count4);
		goShoolLayout = (RelativeLayout) view
				.findViewById(R.id.attendance_item_linear1);
		leaveSchoolLayout = (RelativeLayout) view
				.findViewById(R.id.attendance_item_linear2);
		goHostelLayout = (RelativeLayout) view
				.findViewById(R.id.attendance_item_linear3);
		leaveHostelLayout = (RelativeLayout) view
				.findViewById(R.id.attendance_item_linear4);

	}

	// 向服务器请求考勤数据的网络请求
	private void getData(long classId,long date) {
		    // The progress dialog opened here is closed by closeDialog at the end of onGetResult,
		    // on every reply path.
		    showDialog("正在请求数据...请稍候");
			AttendanceRequestApi.getInstance().getStudentAttendanceStatus(getActivity(), this, classId,date);
	}

	private void initOnclickListener() {
		goShoolLayout.setOnClickListener(this);
		leaveSchoolLayout.setOnClickListener(this);
		goHostelLayout.setOnClickListener(this);
		leaveHostelLayout.setOnClickListener(this);

	}

	private void initView(View view) {
		findViewById(view);
		//获取当前时间
		time = DateUtil.getCurrentTime();
		initOnclickListener();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// Row ids map to type codes 7 (go to school), 10 (leave school), 8 (go to hostel) and 9
		// (leave hostel); section is always 0.
		int id = v.getId();
		// 学生去学校人数
		if (R.id.attendance_item_linear1 == id) {
			Action2StudentsAttendanceStatusList(7,0);
		}
		// 学生离开学校人数
		else if (R.id.attendance_item_linear2 == id) {
			Action2StudentsAttendanceStatusList(10,0);
		}
		// 学生去宿舍人数
		else if (R.id.attendance_item_linear3 == id) {
			Action2StudentsAttendanceStatusList(8,0);
		}
		// 学生离开宿舍人数
		else if (R.id.attendance_item_linear4 == id) {
			Action2StudentsAttendanceStatusList(9,0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered from onCreate to onDestroy, so events also arrive while paused; isShow keeps
		// those from sending requests.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gd_teacher_at_school_info, null);
		mContext = getActivity();
		initView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 切换班级时的回调方法
	 */
	public void onEventMainThread(TeacherClassItem item) {
		// Message 100 queues updatePos on the handler, so curClassPos changes later; getData uses
		// item.getId() directly and does not wait for that.
		if (item != null) {
			classlist = ShareData.getInstance().getmTeacherClass();
			Message msg = new Message();
			msg.what = 100;
			msg.arg1 = item.getId();
			if (handler != null) {
				handler.sendMessage(msg);
			}
			if (isShow) {
				getData(item.getId(),time);
			}
		}
	}

	public void onEvent(TeacherClassItem item) {
	}

	/**
	 * 点击日期时的回调方法
	 */
	public void onEventMainThread(DatePostEvent event) {
		// The date is stored even when paused, so the next onResume request uses it.
		time = event.getDate();
		// The bounds check keeps a stale curClassPos from indexing past the list.
		if (classlist.size() > 0 && classlist.size() > curClassPos && isShow) {
			getData(classlist.get(curClassPos).getId(),time);
		}
	}

	/**
	 * 获取到数据之后的回调的方法
	 */
	@Override
	public void onGetResult(String url, String strResult, JSONObject jResult,int flag) {
		
		/**判断请求是否出错，1 表示请求错误*/
		if(flag != 1){
			// A cmd of -1 or a null JSON object is ignored, but the dialog is still closed below.
			try {
				if (jResult!=null&&jResult.getInt("cmd") != -1) {
					// Each item's type picks one counter, for example type 9 with count 3 shows
					// "3人" in leaveHostelCount; types missing from the reply leave their counter
					// unchanged.
					if (jResult.getInt("cmd") == 1001215) {
						AtSchoolsList atSchoolsList = JsonUtil.parseObject(jResult.toString(), AtSchoolsList.class);

						if (atSchoolsList != null && atSchoolsList.getItems() != null && atSchoolsList.getItems().size() > 0) {
							for (int i = 0; i < atSchoolsList.getItems().size(); i++) {
								if(atSchoolsList.getItems().get(i).getType() == 7){
					                goSchoolCount.setText(atSchoolsList.getItems().get(i).getCount() + "人");
								}else if(atSchoolsList.getItems().get(i).getType() == 8){
									goHostelCount.setText(atSchoolsList.getItems().get(i).getCount() + "人");
								}else if(atSchoolsList.getItems().get(i).getType() == 9){
									leaveHostelCount.setText(atSchoolsList.getItems().get(i).getCount() + "人");
								}else if(atSchoolsList.getItems().get(i).getType() == 10){
									leaveSchoolCount.setText(atSchoolsList.getItems().get(i).getCount() + "人");
								}
							}
						}

					}else if (jResult.getInt("cmd") == 50001||jResult.getInt("cmd") == 20005) {
						if(classlist!=null){
						   classlist.clear();
						}
						TeacherClassList classlists = JsonUtil.parseObject(jResult.toString(), TeacherClassList.class);
						if(classlists!=null&&classlists.getItems()!=null&&classlists.getItems().size()>0){
				    		// This fragment is itself registered, so the post below also reaches
				    		// its own onEventMainThread(TeacherClassItem).
				    		classlist.addAll(classlists.getItems());
				    		// A curClassPos left over from a longer class list is reset to 0 before
				    		// classId and className are taken from it.
				    	    if(classlist.size()<=curClassPos){
				    	    	curClassPos=0;
				    	    }
				    		classId=classlist.get(curClassPos).getId();
				    	    className=classlist.get(curClassPos).getName();
				    	    ShareData.getInstance().setmTeacherClass(classlist);
				    	    ShareData.getInstance().setmCurTeacherClass(classlist.get(curClassPos));
				    	    EventBus.getDefault().post(classlist.get(curClassPos));
				    	    getData(classlist.get(curClassPos).getId(),time);
					    }else{
					    	// With no classes this fragment cannot work, so the host activity is
					    	// closed.
					    	UIUtil.showToast(mContext, "您需要设置所属班级才能使用此功能！");
		        			((Activity) mContext).finish();
					    }
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			ToastUtil.showToast(getActivity(), "网络连接出错，请重试...");
		}
		// Runs after success, error flag or JSONException alike.
		closeDialog();
	}


	@Override
	public void onPause() {	
		isShow = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		isShow = true;
		// A non-empty shared list is used directly; otherwise a class-list request is sent and its
		// reply continues in onGetResult under cmd 50001 or 20005.
		classlist = ShareData.getInstance().getmTeacherClass();
		if(classlist!=null&&classlist.size()>0){
			  
			if(classlist.size()<=curClassPos){
		    	   curClassPos=0;
		    }
			// Moves curClassPos to the class ShareData marks as current; if no id matches, the
			// clamped position stays.
			updatePos(ShareData.getInstance().getmCurTeacherClass().getId());

	    	EventBus.getDefault().post(classlist.get(curClassPos));
	    	getData(classlist.get(curClassPos).getId(),time);
	    	
		}else{
	        classlist = new ArrayList<TeacherClassItem>();
			SettingApi.getInstance().getClassList(getActivity(), this);
		}

	} 

	/**
	 * 定义更新班级的handler消息队列消息类型
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			if (msg != null)
			{
				// arg1 carries the class id set in onEventMainThread; msg.what is not checked.
				updatePos(msg.arg1);
			}
		};
	};
	
	/**
	 * Linear search by id, for example ids [12, 15, 20] with classId 15 gives curClassPos 1; a
	 * null list resets to 0, and no match leaves the position unchanged.
	 */
	private void updatePos(int classId){
		if(classlist==null){
			curClassPos=0;
		   return;
		}
		for(int i=0;i<classlist.size();i++){
	    	  if(classId==classlist.get(i).getId()){
	    		  curClassPos=i;
	    		  this.classId=classlist.get(curClassPos).getId();
	      	      className=classlist.get(curClassPos).getName();
	      	      break;
	    	  }
	    }
	}
	
	
	
    public void showDialog(String msg) {
    	DialogUtil.showProgressDialog(getActivity(), msg);
    	// The user can dismiss the progress dialog without cancelling the request.
    	DialogUtil.setDialogCancelable(true);
    }
    
    public void closeDialog() {
    	DialogUtil.closeProgressDialog();
    	
	}
}
