/*
 * Shows a child's attendance punch times for one chosen day, split into morning, afternoon and
 * night arrive/leave pairs, and lets the parent pick another date. onCreate binds the views, then
 * initView shows a progress dialog, sets the day to now and sends the attendance request. Every
 * network reply comes back through onGetResult, which branches on the response "cmd" and closes
 * the dialog afterwards. Which extra controls appear depends on pkName: one package shows the
 * Guangdong head layout and hides the leave link, and another shows a security-guard button. That
 * button queries device binding and opens a security screen chosen from the binding state held in
 * Utils.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.attendance.utils.Utils;
import cn.teltaren.xxt.bean.FoundCpAndAdsList;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.ParentAttendanceBean;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.view.RoundedImageView;
import cn.teltaren.xxt.widget.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 
 * 家长-考勤详情页面
 */
@SuppressLint("ResourceAsColor")
public class ParentAttendanceDetailActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack,DatePickerDialog.OnDatePickerOperationListener{
    private TextView txt_title;
    private ImageView img_notice;
    private TextView txt_ask_leave_management,txt_select_time;
    private Context mContext;
    private TextView txt_am_start,txt_am_end,txt_pm_start,txt_pm_end,txt_noon_start,txt_noon_end;
    /**
     * Selected day as returned by DateUtil.getCurrentTime or the date picker. Because it is
     * static, every instance of this activity shares one value; initView resets it to now and
     * onDatePickerRightClick replaces it.
     */
    private static long time = 0;
    private DatePickerDialog datePickerDialog;
    private Intent intent;
    private Button security_guard_bt;
    /** 查询安全守护推荐CP列表时使用的类型 */
	private static int SECURITY_CP_TYPE = -1;
	/**
	 * Filled from the cmd 10099 reply and read by getCpId, which uses only the first element.
	 */
	private List<FoundCpBean> cpList = new ArrayList<FoundCpBean>();
	//以下是广东版用的控件
	private LinearLayout mGdHeadLinearLayout;
	private RoundedImageView mKidHeadView;
    private RoundedImageView mKidTemperatureView;
    /**
	 * 加载布局并初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById runs, or every lookup returns null and
		// initView would fail on the first listener call.
		setContentView(R.layout.parent_attendance_detail);
		// Must come before initView, which dereferences the fields assigned here.
		findViewById();
		initView();
	}
	
	/**
	 *初始化 界面控件 
	 */
    private void findViewById(){
	   // The Context used by the later dialog, toast and Intent calls; it is set before any of
	   // them run.
	   mContext=this;
	   txt_title=(TextView) findViewById(R.id.title);
	   img_notice=(ImageView) findViewById(R.id.btn_pot);
	   txt_ask_leave_management=(TextView) findViewById(R.id.ask_leave_info_txt);
	   txt_select_time=(TextView) findViewById(R.id.txt_select_time);
	   txt_am_start=(TextView) findViewById(R.id.txt_am_start);
	   txt_am_end=(TextView) findViewById(R.id.txt_am_end);
	   txt_pm_start=(TextView) findViewById(R.id.txt_pm_start);
	   txt_pm_end=(TextView) findViewById(R.id.txt_pm_end);
	   txt_noon_start=(TextView) findViewById(R.id.txt_noon_start);
	   txt_noon_end=(TextView) findViewById(R.id.txt_noon_end);
	   security_guard_bt = (Button) findViewById(R.id.security_guard_bt);
	   mGdHeadLinearLayout = (LinearLayout) findViewById(R.id.gd_head_view);
        mKidHeadView = (RoundedImageView) findViewById(R.id.gd_kid_head_view);
        mKidTemperatureView = (RoundedImageView) findViewById(R.id.gd_kid_temperature_view);
    }
    
    /**
     *初始化基本数据 
     */
    private void initView(){
    	// Opened before the first request and closed at the end of onGetResult once the reply
    	// arrives.
    	DialogUtil.showProgressDialog(mContext, "正在加载...");
		txt_ask_leave_management.setOnClickListener(this);
		txt_select_time.setOnClickListener(this);
		datePickerDialog=new DatePickerDialog(this);
		datePickerDialog.setOperationListener(this);
		
		//以下为广东版用户只看到考勤吧
    	if (this.pkName.equals("cn.teltaren.xxt.guangdong")){
    		txt_title.setText("考勤");
    		txt_ask_leave_management.setVisibility(View.GONE);
    		mGdHeadLinearLayout.setVisibility(View.VISIBLE);
    	} else {
    		txt_ask_leave_management.setVisibility(View.VISIBLE);
    	}
		// The first load always uses the current time; the picker can change it later.
		time=DateUtil.getCurrentTime();
		txt_select_time.setText(""+DateUtil.getStandardFormatTime(time));
		getAttendanceData(time);
		
		//安全守护针对广州版
		 if("teltaren.xxt.gz".equals(pkName)){
			 security_guard_bt.setVisibility(View.VISIBLE);
			 security_guard_bt.setOnClickListener(this);
		}else{
			 security_guard_bt.setVisibility(View.GONE);
		}
		
    }
    
    /** 获取安全守护列表信息 */
    private void getSecurityCPInfo(){
		// The reply arrives in onGetResult as cmd 10099, which stores the list and chains into the
		// binding query.
		FoundRequestApi.getInstance().queryRecommendCpList(this, SECURITY_CP_TYPE, this);
	}
    
    /** 获取安全守护 imei号、serviceNumber和deviceNumber信息 */
    private void getDeviceBindStatus(int cpId){
    	// The reply arrives as cmd 100913; the button passes -1 here and the CP-list path passes
    	// getCpId().
    	FoundRequestApi.getInstance().isBindingEquipment(this,cpId, this);
    }
    
    /**
	 * 获取考勤信息
	 */
	private void getAttendanceData(long time2) {
		// This activity is both the Context and the callback, so the reply lands in onGetResult as
		// cmd 100123.
		AttendanceRequestApi.getInstance().ParentAttendanceSearch(this, this, time2);
	}
	
	/** 获取Cpid */
	private int getCpId(){
		// Stays -1 for a null or empty list or a non-numeric id; for example, a first id of "12"
		// gives 12, while "x1" makes parseInt throw and leaves -1.
		int cpId = -1;
		if(cpList != null && cpList.size() > 0){
			try{
				cpId = Integer.parseInt(cpList.get(0).getId());
			}catch(NumberFormatException e){
			}
		}
		return cpId;
	}

	/**
	 * One callback serves the attendance, CP list and binding requests, so the branch is chosen by
	 * the response's "cmd" value. Any exception, such as a missing key, shows a failure toast and the
	 * progress dialog is still closed at the end.
	 */
	@Override
	public void onGetResult(String apiUrl, String content, JSONObject responseJson, int code) {
		try {
			// 1 表示网络出错，0 表示成功
			if(code==1){
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			}else{
				// getInt throws when "cmd" is missing, which ends in the "加载失败" toast through the
				// catch below.
				if(responseJson!=null&&responseJson.getInt("cmd")!=-1&&code==0){
					int cmd=responseJson.getInt("cmd");
					if(cmd ==100123){
						// getJSONObject throws if "am", "pm" or "night" is absent. The labels are
						// then left blank.
						txt_am_start.setText("");
						txt_am_end.setText("");
						txt_pm_start.setText("");
						txt_pm_end.setText("");
						txt_noon_start.setText("");
						txt_noon_end.setText("");
						JSONObject attendanceJson=new JSONObject(responseJson.toString());
						JSONObject amJson = attendanceJson.getJSONObject("am");
						JSONObject pmJson = attendanceJson.getJSONObject("pm");
						JSONObject nightJson = attendanceJson.getJSONObject("night");
						ParentAttendanceBean amBean = JsonUtil.parseObject(amJson.toString(), ParentAttendanceBean.class);
						ParentAttendanceBean pmBean = JsonUtil.parseObject(pmJson.toString(), ParentAttendanceBean.class);
						ParentAttendanceBean nightBean = JsonUtil.parseObject(nightJson.toString(), ParentAttendanceBean.class);
						// The same rule applies to all six slots: a value above 0 is formatted by
						// DateUtil.getAttendanceTime in the checked colour, while 0 or less shows
						// "未打卡" in the unchecked colour. For example, go = 0 gives "未打卡".
						if(amBean.getGo() > 0){
							txt_am_start.setText(DateUtil.getAttendanceTime(amBean.getGo()));
							txt_am_start.setTextColor(getResources().getColor(R.color.parent_attendance_checked_bg));
						}else{
							txt_am_start.setText("未打卡");
							txt_am_start.setTextColor(getResources().getColor(R.color.parent_attendance_unchecked_bg));
						}
						if(amBean.getLeave() > 0){
							txt_am_end.setText(DateUtil.getAttendanceTime(amBean.getLeave()));
							txt_am_end.setTextColor(getResources().getColor(R.color.parent_attendance_checked_bg));
						}else{
							txt_am_end.setText("未打卡");
							txt_am_end.setTextColor(getResources().getColor(R.color.parent_attendance_unchecked_bg));
						}
						if(pmBean.getGo() > 0){
							txt_pm_start.setText(DateUtil.getAttendanceTime(pmBean.getGo()));
							txt_pm_start.setTextColor(getResources().getColor(R.color.parent_attendance_checked_bg));
						}else{
							txt_pm_start.setText("未打卡");
							txt_pm_start.setTextColor(getResources().getColor(R.color.parent_attendance_unchecked_bg));
						}
						if(pmBean.getLeave() > 0){
							txt_pm_end.setText(DateUtil.getAttendanceTime(pmBean.getLeave()));
							txt_pm_end.setTextColor(getResources().getColor(R.color.parent_attendance_checked_bg));
						}else{
							txt_pm_end.setText("未打卡");
							txt_pm_end.setTextColor(getResources().getColor(R.color.parent_attendance_unchecked_bg));
						}
						// The night block fills the labels named noon.
						if(nightBean.getGo() > 0){
							txt_noon_start.setText(DateUtil.getAttendanceTime(nightBean.getGo()));
							txt_noon_start.setTextColor(getResources().getColor(R.color.parent_attendance_checked_bg));
						}else{
							txt_noon_start.setText("未打卡");
							txt_noon_start.setTextColor(getResources().getColor(R.color.parent_attendance_unchecked_bg));
						}
						if(nightBean.getLeave() > 0){
							txt_noon_end.setText(DateUtil.getAttendanceTime(nightBean.getLeave()));
							txt_noon_end.setTextColor(getResources().getColor(R.color.parent_attendance_checked_bg));
						}else{
							txt_noon_end.setText("未打卡");
							txt_noon_end.setTextColor(getResources().getColor(R.color.parent_attendance_unchecked_bg));
						}
						
					} else if (cmd == 10099){
						FoundCpAndAdsList foundCpAndAdsList = JsonUtil.parseObject(responseJson.toString(), FoundCpAndAdsList.class);
						if(foundCpAndAdsList == null || foundCpAndAdsList.getItems() == null){
							return;
						}
						// The list is cleared first so that the earlier items never stay ahead of
						// the new first element that getCpId reads.
						cpList.clear();
						cpList.addAll(foundCpAndAdsList.getItems());
						getDeviceBindStatus(getCpId());
					} 
					//绑定关系
					else if (cmd == 100913) {
					    JSONObject bindingObject = new JSONObject(responseJson.toString());
					    // Without an "isBinding" key nothing is stored and no screen opens. If it
					    // is 1, only the non-null keys overwrite the stored strings, so any
					    // missing key keeps its old value; any other value clears all three
					    // strings.
					    if(!bindingObject.isNull("isBinding")){
					        Utils.setIsBinding(bindingObject.getInt("isBinding")); 
					        if(1 == Utils.getIsBinding()){
    	                        if(!bindingObject.isNull("deviceNumber")){
    	                            Utils.setDeviceNumber(bindingObject.getString("deviceNumber"));
    	                        }
    	                        if(!bindingObject.isNull("imei")){
    	                            Utils.setImei(bindingObject.getString("imei"));
    	                        }
    	                        if(!bindingObject.isNull("serviceNumber")){
    	                            Utils.setServiceNumber(bindingObject.getString("serviceNumber"));
    	                        }
    	                    }else{
    	                        Utils.setDeviceNumber("");
    	                        Utils.setImei("");
    	                        Utils.setServiceNumber("");
    	                    }
    	                     	
					        // Runs after Utils is updated, so action2SecurityGuard reads the value
					        // just stored.
					        action2SecurityGuard();
					    }
					    
                    }
				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "加载失败，请重试...");
		}
		// Reached after every branch, the network error and the catch alike, so the dialog closes
		// for them.
		DialogUtil.closeProgressDialog();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.txt_select_time){
			datePickerDialog.show();
		}else if(v.getId()==R.id.ask_leave_info_txt){
			intent=new Intent(mContext,ParentAttendanceManagementlActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.security_guard_bt){
            // A second tap inside the interval checked by BtnClickUtils is ignored, so two binding
            // requests are not sent at once.
            if(BtnClickUtils.isFastDoubleClick()){
            	return;
            }
            DialogUtil.showProgressDialog(mContext, "正在获取安全守护信息...");
            // Goes straight to the binding query with -1 instead of fetching the CP list first.
            getDeviceBindStatus(-1);
		}
	}
	
	/** 跳转到安全守护界面 */
    private void action2SecurityGuard(){
   	 // The stored isBinding value picks the target: 1 opens SecurityGuardActivity, 0 opens
   	 // SecurityGuardSettingActivity with "type" = 1, and any other value shows a failure toast.
   	 if(1 == Utils.getIsBinding()){//绑定
            intent = new Intent(mContext, SecurityGuardActivity.class);
            startActivity(intent);
        }else if(Utils.getIsBinding() == 0){//未绑定
            intent = new Intent(mContext, SecurityGuardSettingActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        }else{
        	ToastUtil.showToast(this, "获取安全守护绑定信息失败，请重试...");
        }
   }

	@Override
	public void onDatePickerLeftClick() {
		// Cancel only closes the picker, so time and the shown data stay the same.
		datePickerDialog.dismiss();
	}

	@Override
	public void onDatePickerRightClick() {
		datePickerDialog.dismiss();
		DialogUtil.showProgressDialog(mContext, "正在加载...");
	    // This reload's progress dialog is made cancelable.
	    DialogUtil.setDialogCancelable(true);
		// The picked value replaces the shared time before the label and the request use it.
		time = datePickerDialog.getDatePickTime();
		txt_select_time.setText(""+DateUtil.getStandardFormatTime(datePickerDialog.getDatePickTime()));
		getAttendanceData(time);
	}
}
