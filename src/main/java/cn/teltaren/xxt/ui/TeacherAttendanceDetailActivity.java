/*
 * Shows one class's attendance for one date and period, combining counts passed in by the caller
 * with detail text fetched from the server. onCreate binds the views, then initView reads the
 * intent extras and fills the header and count labels, then getData sends the detail request. The
 * reply arrives in onGetResult, which fills the five content labels. classId, time and type are
 * static, so they are shared by every instance; getData relies on initView having just overwritten
 * them from the current intent.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.GoSchoolBean;
import cn.teltaren.xxt.bean.LeaveSchoolBean;
import cn.teltaren.xxt.bean.TeacherAttendanceDetailBean;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;

import org.json.JSONObject;

/**
 * 老师考勤详细信息页面
 * 按班级按时间查询老师所发的考勤记录
 */
public class TeacherAttendanceDetailActivity extends XXTBaseActivity implements IApiCallBack{
	/**
	 * Static, so the value is shared by all instances; initView sets it from the "time" extra, 0
	 * if absent, before getData sends it.
	 */
	private static long time = 0;//记录时间
	private static long classId = 0;
	/**
	 * Defaults to 1 when the intent has no "type"; any value outside 1 to 3 leaves the period
	 * label with its layout text.
	 */
	private static int type = 0;//1:上午	2：下午	3：晚上
	private String className;

	
	private TextView txt_class_name;//班级名称
	private TextView txt_attendance_date;//考勤日期
	private TextView txt_attendance_period;//考勤时段（上下晚）
	private TextView txt_late_content;//迟到
	private TextView txt_zaotui_content;//早退
	private TextView txt_leave_content;//请假
	private TextView txt_uncard_content;//未打卡
	private TextView txt_absent_content;//离开
	
	private TextView txt_late_content_num;//迟到人数
	private TextView txt_zaotui_content_num;//早退人数
	private TextView txt_leave_content_num;//请假人数
	private TextView txt_uncard_content_num;//未打卡人数
	private TextView txt_absent_content_num;//缺席人数
	
	/**
	 * Both beans must arrive in the intent for the count labels to be filled; if either is missing
	 * the counts are only logged as absent.
	 */
	private GoSchoolBean goBean = null;
	private LeaveSchoolBean backBean = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_attendance_detail);
		// Order matters: views must be bound before initView writes to them, and initView must set
		// classId, time and type before getData sends them.
		findViewById();
		initView();
		getData();
	}
	
	private void findViewById() {
		txt_class_name = (TextView)findViewById(R.id.class_name);
		txt_attendance_date = (TextView)findViewById(R.id.attendance_date);
		txt_attendance_period = (TextView)findViewById(R.id.attendance_period);
		txt_late_content = (TextView)findViewById(R.id.txt_attendance_late);
		txt_late_content_num = (TextView)findViewById(R.id.txt_attendance_late_num);
		txt_zaotui_content = (TextView)findViewById(R.id.txt_attendance_zaotui);
		txt_zaotui_content_num = (TextView)findViewById(R.id.txt_attendance_zaotui_num);
		txt_leave_content = (TextView)findViewById(R.id.txt_attendance_ask_for_leave);
		txt_leave_content_num = (TextView)findViewById(R.id.txt_attendance_ask_for_leave_num);
		txt_uncard_content = (TextView)findViewById(R.id.txt_attendance_uncard);
		txt_uncard_content_num = (TextView)findViewById(R.id.txt_attendance_uncard_num);
		txt_absent_content = (TextView)findViewById(R.id.txt_attendance_absent);
		txt_absent_content_num = (TextView)findViewById(R.id.txt_attendance_absent_num);
	}

	private void initView() {
		Intent intent = getIntent();
		goBean = (GoSchoolBean) intent.getSerializableExtra("goBean");
		backBean = (LeaveSchoolBean) intent.getSerializableExtra("leaveBean");
		classId = intent.getLongExtra("classId",0);
		time = intent.getLongExtra("time",0);
		type = intent.getIntExtra("type",1);
		className = intent.getStringExtra("className");

		txt_attendance_date.setText(DateUtil.getStandardFormatTime4(DateUtil.getDate(time)));
	
		//设置待处理信息为去程信息和返程信息
		if(goBean != null && backBean !=null){
			//设置待处理信息内容
			txt_late_content_num.setText(goBean.getLate()+"人");
			// The early-leave and away counts come from the leave-school bean, while late, leave
			// and no-card counts come from the go-to-school bean.
			txt_zaotui_content_num.setText(backBean.getLeave()+"人");
			txt_leave_content_num.setText(goBean.getLeave()+"人");
			txt_uncard_content_num.setText(goBean.getNotsign()+"人");
			txt_absent_content_num.setText(backBean.getAway()+"人");
		}else{
			// Nothing is shown to the user here; the count labels keep whatever the layout holds.
			LogUtil.showLog("TeacherAttendanceDetailActivity", "class info is null!");
		}
		
		// Maps type 1, 2 and 3 to morning, afternoon and evening.
		if(type == 1){
			txt_attendance_period.setText("上午");
		}else if(type == 2){
			txt_attendance_period.setText("下午");
		}else if(type == 3){
			txt_attendance_period.setText("晚上");
		}
		
		if(className!=null){
			txt_class_name.setText(className);
		}
		
	}

	/**
	 * 获取每个班级的考勤的总数以及详细信息
	 */
	private void getData(){
		DialogUtil.showProgressDialog(this, "正在查询，请稍候...");
		// This activity is both context and callback; type is sent as text, e.g. 2 becomes "2".
		AttendanceRequestApi.getInstance().TeacherAttendanceDetail(this, this, classId, time, String.valueOf(type));
	}

	@Override
	public void onGetResult(String url, String tag, JSONObject jo, int resultCode) {
		// Closed before anything else, so the dialog goes away on every reply.
		DialogUtil.closeProgressDialog();
        // resultCode 1 is a network failure; only 0 with a valid cmd goes on to parsing, and any
        // other code shows the same error toast.
        if(resultCode==1){
    		ToastUtil.showToast(this, "网络连接出错，请重试...");
        }else{
        	try {
        		// A null reply or a cmd of -1 is reported with the same network error toast.
        		if(jo!=null && jo.getInt("cmd")!=-1){
        			if(resultCode==0){
        				int cmd = jo.getInt("cmd");
        				// Only command 100122 fills the labels; any other command is ignored
        				// without a message.
        				if(cmd==100122){
        					// The whole reply object is parsed, so the detail fields are read from
        					// its top level.
        					TeacherAttendanceDetailBean info = JsonUtil.parseObject(jo.toString(), TeacherAttendanceDetailBean.class);
        					if(info!=null){
        						txt_late_content.setText(info.getLate());
        						txt_leave_content.setText(info.getLeave());
        						txt_uncard_content.setText(info.getNotsign());
        						txt_zaotui_content.setText(info.getLeaveEarly());
        						txt_absent_content.setText(info.getAway());
        					}
        				}
        			}else{
        				ToastUtil.showToast(this, "网络连接出错，请重试...");
        			}
        		}else{
        			ToastUtil.showToast(this, "网络连接出错，请重试...");
        		}
			} catch (Exception e) {
				// JSON or parse errors are only printed; labels keep their earlier text.
				e.printStackTrace();
			} finally{
				DialogUtil.closeProgressDialog();
			}
        }
	}
}
