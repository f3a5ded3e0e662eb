/*
 * Shows attendance counts for one class on one day, split into three sections, and opens a detail
 * screen for a section when its row is tapped. onResume requests the class list; its result picks
 * the class at curClassPos, and getData then requests that class's attendance for the selected
 * time. The attendance reply is sorted into six beans by section and go/leave flag, and the three
 * update methods turn their lists into counts in the text views. The class and date dialogs call
 * back into this activity, which updates the static classId and time and fetches again. The detail
 * screen receives the beans for the tapped section together with classId, time and className.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.Ask4LeaveList;
import cn.teltaren.xxt.bean.JXTeacherAttendanceBean;
import cn.teltaren.xxt.bean.JXTeacherttendanceList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.TeacherClassList;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.view.LoadingLayout;
import cn.teltaren.xxt.widget.DatePickerDialog;
import cn.teltaren.xxt.widget.SelectClassDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 考勤统计
 */
public class FJTeacherAttendanceActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack, DatePickerDialog.OnDatePickerOperationListener, SelectClassDialog.OnSelectClassOperationListener, SelectClassDialog.UpdateClassPositionListener {
	/* 标题 */
	private TextView txt_title;
	/**
	 * Row containers for the three sections; initOnclickListener makes each one a tap target that
	 * onClick maps to section 1, 2 or 3.
	 */
	private LinearLayout amListLayout, pmListLayout, nightListLayout;

	/* 班级信息 */
	private TextView txt_class, txt_time;
	/* 迟到人数 */
	private TextView txt_am_chidao_num, txt_pm_chidao_num, txt_noon_chidao_num;
	/* 未到人数 */
	private TextView txt_am_uncard_num, txt_pm_uncard_num, txt_noon_uncard_num;
	/* 早退人数 */
	private TextView txt_am_zaotui_num, txt_pm_zaotui_num, txt_noon_zaotui_num;
	/* 旷课人数 */
	private TextView txt_am_kuangke_num, txt_pm_kuangke_num, txt_noon_kuangke_num;

	/* 请假 */
	private TextView txt_write_qinjia, txt_qinjia_info;
	private TextView txt_am_qingjia_num, txt_pm_qingjia_num, txt_noon_qingjia_num;
	
	/**
	 * Views for the number of sign records on going and leaving, one pair per section, filled from
	 * getSigns() sizes.
	 */
	private TextView tvGoSchoolAmSign, tvLeaveSchoolAmSign, tvGoSchoolPmSign, tvLeaveSchoolPmSign, tvGoSchoolNightSign, tvLeaveSchoolNightSign;

	private ImageView image_notice;

	private Intent intent;
	/**
	 * Static, so the value is shared by every instance of this activity and outlives it;
	 * updateClassInfo sets it, and Action2AttendanceDetail only proceeds when it is above zero.
	 */
	private static long classId = 0;
	/**
	 * Also static; initView resets it to the current time on each creation, and the date dialog's
	 * confirm replaces it.
	 */
	private static long time = 0;

	private DatePickerDialog datePickerDialog;
	private SelectClassDialog selectClassDialog;

	/**
	 * Refilled in place on every class-list reply, so its indexes match what the select dialog
	 * shows for curClassPos.
	 */
	private List<TeacherClassItem> classlist = new ArrayList<TeacherClassItem>();
	private Role role;

	/**
	 * Hold the most recent attendance reply, one bean per section and go/leave pair; onClick
	 * passes them on to the detail screen.
	 */
	private JXTeacherAttendanceBean amGoBean, amLeaveBean, pmGoBean, pmLeaveBean, nightGoBean, nightLeaveBean;

	private Ask4LeaveList ask4LeaveList;
	private int userSubType = 0;
	private LoadingLayout loadingLayout;
	/**
	 * Index into classlist set by the select dialog through updateClassPos; a later class-list
	 * reply after onResume reuses it, so the chosen class stays selected.
	 */
	private int curClassPos = 0;
	private String className;
	/**
	 * Views must be bound by findViewById before initView, because initView attaches listeners to
	 * them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fj_teacher_attendance_activity);
		findViewById();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the detail screen reloads the classes and then
		// the attendance; onGetResult closes the progress dialog shown just after this call.
		SettingApi.getInstance().getClassList(this, this);
		DialogUtil.showProgressDialog(this, "正在加载...");
	}

	private void findViewById() {
		txt_title = (TextView) findViewById(R.id.jx_teacher_attendance_title);
		amListLayout  = (LinearLayout) findViewById(R.id.jx_am_layout);
		pmListLayout  = (LinearLayout) findViewById(R.id.jx_pm_layout);
		nightListLayout  = (LinearLayout) findViewById(R.id.jx_night_layout);

		txt_class = (TextView) findViewById(R.id.jx_txt_class);
		txt_time = (TextView) findViewById(R.id.jx_txt_time);
		txt_am_chidao_num = (TextView) findViewById(R.id.jx_txt_am_chidao_num);
		txt_am_uncard_num = (TextView) findViewById(R.id.jx_txt_am_uncard_num);
		txt_am_zaotui_num = (TextView) findViewById(R.id.jx_txt_am_zaotui_num);
		// The kuangke fields are bound to the leave_uncard ids, so they show the unsigned count of
		// the leave record.
		txt_am_kuangke_num = (TextView) findViewById(R.id.jx_txt_am_leave_uncard_num);
		txt_pm_chidao_num = (TextView) findViewById(R.id.jx_txt_pm_chidao_num);
		txt_pm_uncard_num = (TextView) findViewById(R.id.jx_txt_pm_uncard_num);
		txt_pm_zaotui_num = (TextView) findViewById(R.id.jx_txt_pm_zaotui_num);
		txt_pm_kuangke_num = (TextView) findViewById(R.id.jx_txt_pm_leave_uncard_num);
		// The noon fields are bound to the night ids and are filled by updateNightAttndanceView.
		txt_noon_chidao_num = (TextView) findViewById(R.id.jx_txt_night_chidao_num);
		txt_noon_uncard_num = (TextView) findViewById(R.id.jx_txt_night_uncard_num);
		txt_noon_zaotui_num = (TextView) findViewById(R.id.jx_txt_night_zaotui_num);
		txt_noon_kuangke_num = (TextView) findViewById(R.id.jx_txt_night_leave_uncard_num);
   
		loadingLayout = (LoadingLayout)findViewById(R.id.loading_layout);
		
		tvGoSchoolAmSign = (TextView) this.findViewById(R.id.tvGoSchoolAmSign);
		tvLeaveSchoolAmSign = (TextView) this.findViewById(R.id.tvLeaveSchoolAmSign);
		tvGoSchoolPmSign = (TextView) this.findViewById(R.id.tvGoSchoolPmSign);
		tvLeaveSchoolPmSign = (TextView) this.findViewById(R.id.tvLeaveSchoolPmSign);
		tvGoSchoolNightSign = (TextView) this.findViewById(R.id.tvGoSchoolNightSign);
		tvLeaveSchoolNightSign = (TextView) this.findViewById(R.id.tvLeaveSchoolNightSign);
	}

	private void initView() {
		txt_class.setOnClickListener(this);
		txt_time.setOnClickListener(this);
		role = BaseApplication.getRole();
		if (role != null) {
			userSubType = role.getSubRoleType();
		}
		// Taken before the class list arrives, so the first attendance request uses today's time.
		time = DateUtil.getCurrentTime();
		txt_time.setText("" + DateUtil.getStandardFormatTime(time));
		datePickerDialog = new DatePickerDialog(this);
		datePickerDialog.setOperationListener(this);
		selectClassDialog = new SelectClassDialog(this,this);
		selectClassDialog.setOperationListener(this);
		initOnclickListener();

	}

	private void initOnclickListener() {
		amListLayout.setOnClickListener(this);
		pmListLayout.setOnClickListener(this);
		nightListLayout.setOnClickListener(this);
	}

	/**
	 * Parameters shadow the static fields of the same names; callers pass the values they want
	 * fetched.
	 */
	private void getData(long classId, long time) {
		AttendanceRequestApi.getInstance().getJXTeacherAttendanceStatus(this, this, classId, time);
	}

	@Override
	public void onGetResult(String url, String message, JSONObject mJSONObject, int status) {
		DialogUtil.closeProgressDialog();
		// Status 1 ends handling after the dialog closes; only status 0 replies reach the cmd
		// switch below.
		if (status == 1) {
			return;
		}
		try {
			if (mJSONObject == null)
				return;
			// A cmd of -1 is dropped before the switch; getInt throws when cmd is absent, and the
			// catch below swallows that.
			if (mJSONObject.getInt("cmd") == -1)
				return;
			if (status == 0) {
				switch (mJSONObject.getInt("cmd")) {
				// class list
				case 50001:
					// Clears rather than replaces the list, keeping the same object that the
					// select dialog was given.
					if(classlist!=null){
						classlist.clear();
					}
					TeacherClassList clist = JsonUtil.parseObject(mJSONObject.toString(),
							TeacherClassList.class);
					List<TeacherClassItem> items = clist.getItems();
					if (items != null && items.size() > 0) {
						for (TeacherClassItem item : items) {
							classlist.add(item);
						}
					}
					// The request for attendance runs only when curClassPos is inside the new
					// list; for an empty list no class is set and no attendance is fetched.
					if (classlist.size() > curClassPos) {
						updateClassInfo(classlist.get(curClassPos));
						getData(classlist.get(curClassPos).getId(), time);
					}

					break;
				// attendance status of the class
				case 1001216:
					JXTeacherttendanceList jxlist = JsonUtil.parseObject(mJSONObject.toString(), JXTeacherttendanceList.class);
					// A reply whose list is null or empty shows the empty view and leaves the six
					// beans and the counts from the previous reply untouched.
					if(jxlist!=null&&jxlist.getItems()!=null&&jxlist.getItems().size()>0){
						loadingLayout.showContent();
						// Fresh beans first, so a section missing from the reply shows zero counts
						// instead of the previous class's or day's numbers.
						amGoBean = new JXTeacherAttendanceBean();
						pmGoBean = new JXTeacherAttendanceBean();
						nightGoBean = new JXTeacherAttendanceBean();
						amLeaveBean = new JXTeacherAttendanceBean();
						pmLeaveBean = new JXTeacherAttendanceBean();
						nightLeaveBean = new JXTeacherAttendanceBean();
						// Items are matched by section 1, 2 or 3 and goOrLeave 0 or 1; other
						// values are skipped, and a later item with the same pair overwrites an
						// earlier one.
						for(int i=0;i<jxlist.getItems().size();i++){
							int section = jxlist.getItems().get(i).getSection();
							int goorleave = jxlist.getItems().get(i).getGoOrLeave();
							if(section==1){
								if(goorleave==0){
									amGoBean = jxlist.getItems().get(i);
								}else if(goorleave==1){
									amLeaveBean = jxlist.getItems().get(i);
								}
							}else if(section==2){
								if(goorleave==0){
									pmGoBean = jxlist.getItems().get(i);
								}else if(goorleave==1){
									pmLeaveBean = jxlist.getItems().get(i);
								}
							}else if(section==3){
								if(goorleave==0){
									nightGoBean = jxlist.getItems().get(i);
								}else if(goorleave==1){
									nightLeaveBean = jxlist.getItems().get(i);
								}
							}
						}
						// Each update call receives non-null beans here, since the fields were
						// just reset to new objects.
						updateAmAttndanceView(amGoBean,amLeaveBean);
						updatePmAttndanceView(pmGoBean,pmLeaveBean);
						updateNightAttndanceView(nightGoBean, nightLeaveBean);
					}else{
						loadingLayout.showEmpty();
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Closes the dialog again on every path, including the early returns and any parsing
			// exception.
			DialogUtil.closeProgressDialog();
		}
	}
	/**
	 * Colours a nonzero count red and zero black, then appends 人; for example, 3 shows as red "3人"
	 * and 0 as black "0人".
	 */
	private void updateAttndanceView(TextView txt,int Num){
		if(Num>0){
			txt.setTextColor(getResources().getColor(R.color.red));
		}else{
			txt.setTextColor(getResources().getColor(R.color.black));
		}
		txt.setText(String.valueOf(Num)+"人");
	}
	/**
	 * Does nothing when either bean is null. Any null list counts as 0. From the go bean, lates
	 * fill chidao, notsigns fill uncard and signs fill the go sign view. From the leave bean,
	 * leaves fill zaotui, notsigns fill kuangke and signs fill the leave sign view.
	 */
	private void updateAmAttndanceView(JXTeacherAttendanceBean goBean,JXTeacherAttendanceBean leaveBean){
		if(goBean!=null&&leaveBean!=null){
			if(goBean.getLates()!=null){
				updateAttndanceView(txt_am_chidao_num,goBean.getLates().size());
			}else{
				updateAttndanceView(txt_am_chidao_num,0);
			}
			
			if(goBean.getNotsigns()!=null){
				updateAttndanceView(txt_am_uncard_num,goBean.getNotsigns().size());
			}else{
				updateAttndanceView(txt_am_uncard_num,0);
			}
			
			if(goBean.getSigns()!=null){
				updateAttndanceView(tvGoSchoolAmSign,goBean.getSigns().size());
			}else{
				updateAttndanceView(tvGoSchoolAmSign,0);
			}
			
			// From here on the counts come from the leave bean, not the go bean.
			if(leaveBean.getLeaves()!=null){
				updateAttndanceView(txt_am_zaotui_num,leaveBean.getLeaves().size());
			}else{
				updateAttndanceView(txt_am_zaotui_num,0);
			}
			
			if(leaveBean.getNotsigns()!=null){
				updateAttndanceView(txt_am_kuangke_num,leaveBean.getNotsigns().size());
			}else{
				updateAttndanceView(txt_am_kuangke_num,0);
			}
			
			if(leaveBean.getSigns()!=null){
				updateAttndanceView(tvLeaveSchoolAmSign, leaveBean.getSigns().size());
			}else{
				updateAttndanceView(tvLeaveSchoolAmSign,0);
			}
		}
		
	}
	/**
	 * Same mapping as the morning method, written to the pm views.
	 */
	private void updatePmAttndanceView(JXTeacherAttendanceBean goBean,JXTeacherAttendanceBean leaveBean){
		if(goBean!=null&&leaveBean!=null){
			if(goBean.getLates()!=null){
				updateAttndanceView(txt_pm_chidao_num,goBean.getLates().size());
			}else{
				updateAttndanceView(txt_pm_chidao_num,0);
			}
			
			if(goBean.getNotsigns()!=null){
				updateAttndanceView(txt_pm_uncard_num,goBean.getNotsigns().size());
			}else{
				updateAttndanceView(txt_pm_uncard_num,0);
			}
			
			if(goBean.getSigns()!=null){
				updateAttndanceView(tvGoSchoolPmSign, goBean.getSigns().size());
			}else{
				updateAttndanceView(tvGoSchoolPmSign,0);
			}
			
			if(leaveBean.getLeaves()!=null){
				updateAttndanceView(txt_pm_zaotui_num,leaveBean.getLeaves().size());
			}else{
				updateAttndanceView(txt_pm_zaotui_num,0);
			}
			
			if(leaveBean.getNotsigns()!=null){
				updateAttndanceView(txt_pm_kuangke_num,leaveBean.getNotsigns().size());
			}else{
				updateAttndanceView(txt_pm_kuangke_num,0);
			}
			
			if(leaveBean.getSigns()!=null){
				updateAttndanceView(tvLeaveSchoolPmSign,leaveBean.getSigns().size());
			}else{
				updateAttndanceView(tvLeaveSchoolPmSign,0);
			}
		}
		
	}
	/**
	 * Same mapping again, written to the noon-named fields, which are bound to the night views.
	 */
	private void updateNightAttndanceView(JXTeacherAttendanceBean goBean,JXTeacherAttendanceBean leaveBean){
		if(goBean!=null&&leaveBean!=null){
			if(goBean.getLates()!=null){
				updateAttndanceView(txt_noon_chidao_num,goBean.getLates().size());
			}else{
				updateAttndanceView(txt_noon_chidao_num,0);
			}
			
			if(goBean.getNotsigns()!=null){
				updateAttndanceView(txt_noon_uncard_num,goBean.getNotsigns().size());
			}else{
				updateAttndanceView(txt_noon_uncard_num,0);
			}
			
			if(goBean.getSigns()!=null){
				updateAttndanceView(tvGoSchoolNightSign,goBean.getSigns().size());
			}else{
				updateAttndanceView(tvGoSchoolNightSign,0);
			}
			
			if(leaveBean.getLeaves()!=null){
				updateAttndanceView(txt_noon_zaotui_num,leaveBean.getLeaves().size());
			}else{
				updateAttndanceView(txt_noon_zaotui_num,0);
			}
			
			if(leaveBean.getNotsigns()!=null){
				updateAttndanceView(txt_noon_kuangke_num,leaveBean.getNotsigns().size());
			}else{
				updateAttndanceView(txt_noon_kuangke_num,0);
			}
			
			if(leaveBean.getSigns()!=null){
				updateAttndanceView(tvLeaveSchoolNightSign, leaveBean.getSigns().size());
			}else{
				updateAttndanceView(tvLeaveSchoolNightSign,0);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.jx_txt_class) {
			// The dialog gets the list and the current index so it can mark the selected class.
			if(classlist!=null)
			{
				selectClassDialog.setListView(classlist,curClassPos);
				selectClassDialog.show();
			}
		}else if (v.getId()==R.id.jx_txt_time) {
			datePickerDialog.show();
		}else if (v.getId()==R.id.jx_am_layout) {
			Action2AttendanceDetail(1,amGoBean,amLeaveBean);
		}else if (v.getId()==R.id.jx_pm_layout) {
			Action2AttendanceDetail(2,pmGoBean,pmLeaveBean);
		}else if (v.getId()==R.id.jx_night_layout) {
			Action2AttendanceDetail(3,nightGoBean, nightLeaveBean);
		}
	}
	/**
	 * The intent is built before the check, but it starts only when a class has been chosen;
	 * otherwise a toast is shown. Before any attendance reply the beans may still be null and are
	 * passed as they are.
	 */
	private void Action2AttendanceDetail(int type,JXTeacherAttendanceBean goBean, JXTeacherAttendanceBean leaveBean) {
		intent = new Intent(this.mContext, FJTeacherAttendanceDetailActivity.class);
		intent.putExtra("goBean", goBean);
		intent.putExtra("leaveBean", leaveBean);
		intent.putExtra("type", type);
		intent.putExtra("classId", classId);
		intent.putExtra("time", time);
		intent.putExtra("className", className);
		if(classId>0){
			startActivity(intent);
		}else{
			ToastUtil.showToast(this, "请选择你想查看的班级！");
		}
		
	}

	/**
	 * The only place in this class that sets classId and className, which the detail intent
	 * carries.
	 */
	private void updateClassInfo(TeacherClassItem item) {
		classId = item.getId();
		className = item.getName();
		txt_class.setText(item.getName());
	}
	@Override
	public void onDatePickerLeftClick() {
		datePickerDialog.dismiss();
	}

	@Override
	public void onDatePickerRightClick() {
		datePickerDialog.dismiss();
		time = datePickerDialog.getDatePickTime();
		txt_time.setText(""
				+ DateUtil.getStandardFormatTime(datePickerDialog.getDatePickTime()));
		// Fetches for the stored classId; if no class has been set yet, the request goes out with
		// the current static value.
		getData(classId, time);
	}

	@Override
	public void onSelectClassLeftClick() {
		selectClassDialog.dismiss();
	}

	@Override
	public void onSelectClassRightClick() {
		selectClassDialog.dismiss();
		// curClassPos was already updated by updateClassPos when the user picked a row, so
		// confirming applies that index; an out-of-range index changes nothing.
		if(classlist!=null&&classlist.size()>curClassPos){
			txt_class.setText(classlist.get(curClassPos).getName());
			updateClassInfo(classlist.get(curClassPos));
			getData(classlist.get(curClassPos).getId(), time);
		}
	}

	@Override
	public void updateClassPos(int curClassPos) {
		this.curClassPos = curClassPos;
	}
}
