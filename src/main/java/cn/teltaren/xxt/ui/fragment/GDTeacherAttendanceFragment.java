/*
 * Shows the morning and afternoon attendance counts of one teacher's class for one date, and opens
 * student lists from those counts. Each resume reads the class list kept in ShareData. With a
 * current class it selects that class, posts it on EventBus and requests attendance. Otherwise it
 * requests the class list, and onGetResult stores it, selects a class and then requests
 * attendance. Date and class changes arrive as EventBus events and trigger a new request only
 * while the fragment is resumed. Both kinds of request call back into onGetResult, which tells
 * them apart by the cmd field of the response.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.attendance.utils.DatePostEvent;
import cn.teltaren.xxt.bean.GoSchoolBean;
import cn.teltaren.xxt.bean.LeaveSchoolBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.TeacherClassList;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.GDStudentsAttendanceListActivity;
import cn.teltaren.xxt.ui.GDStudentsAttendanceStatusListActivity;
import cn.teltaren.xxt.ui.XXTBaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师考勤情况页面
 */
@SuppressLint("ValidFragment")
public class GDTeacherAttendanceFragment extends XXTBaseFragment implements View.OnClickListener,IApiCallBack{

    private TextView txt_title;
    /**
     * Classes the teacher can view, indexed by curClassPos; it is replaced by the ShareData list
     * on each resume and each class event, and refilled from the class-list response.
     */
    private List<TeacherClassItem> classlist = new ArrayList<TeacherClassItem>();
    private TextView checkClassBtn;
    /**
     * Static, so its value is shared by every instance of this fragment; set when updatePos finds
     * a class and when the class-list response selects one.
     */
    private static long classId ;
    private Role role;
    private long dt;
    /**
     * Left at its default 0 here, which makes onCreateView inflate the attendance summary layout.
     */
    private int type;
    private LinearLayout amListLayout, pmListLayout;
    private LinearLayout amLateCountLinear,amLeaveCountLinear,amUncardCountLinear,amLeaveEarlyCountLinear,amAbsenteeismCountLinear;
    private LinearLayout pmLateCountLinear,pmLeaveCountLinear,pmUncardCountLinear,pmLeaveEarlyCountLinear,pmAbsenteeismCountLinear;

    private TextView txt_am_chidao_num,txt_am_qingjia_num,txt_am_uncard_num, txt_am_zaotui_num, txt_am_kuangke_num;
    private TextView txt_pm_chidao_num,txt_pm_qingjia_num,txt_pm_uncard_num, txt_pm_zaotui_num, txt_pm_kuangke_num;

    //当前选中班级位置
    private int curClassPos = 0;
    //班级名称
    private String className;
    /**
     * Date of the attendance query, static and shared by all instances; set to now in initView,
     * replaced by each DatePostEvent and passed as dt to the status list.
     */
    private static long time;
    /**
     * Hold the last parsed attendance response; if parsing fails partway, they keep their earlier
     * values.
     */
    GoSchoolBean amgoBean = null;
    GoSchoolBean pmgoBean = null;
    GoSchoolBean nightgoBean = null;
    LeaveSchoolBean ambackBean = null;
    LeaveSchoolBean pmbackBean = null;
    LeaveSchoolBean nightbackBean = null;

    private Context mContext;
    private Intent intent;


    /**
     * True from onResume until onPause; event handlers send a request only while it is set, so
     * events arriving in the background only update the date or the class list.
     */
    private boolean isShow = false;
    /**显示加载对话框*/
    public void showDialog(String message){
        // The dialog is made cancelable, so the user can dismiss it before onGetResult closes it.
        DialogUtil.showProgressDialog(getActivity(), message);
        DialogUtil.setDialogCancelable(true);
    }

    public void closeDialog() {
        DialogUtil.closeProgressDialog();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
        // The class list is taken from ShareData on each resume; when it is empty or no class of
        // it is current, it is fetched, and onGetResult then selects a class and loads data.
        classlist = ShareData.getInstance().getmTeacherClass();
        // The index is clamped before lookup, e.g. position 3 with two classes becomes 0, so
        // get(curClassPos) cannot overrun even when the cached id matches no class.
        if(classlist != null && classlist.size() > 0 && ShareData.getInstance().getmCurTeacherClass() != null){
            if(classlist.size()<=curClassPos){
                curClassPos = 0;
            }
            updatePos(ShareData.getInstance().getmCurTeacherClass().getId());
            // This fragment is itself a subscriber, so the post also runs its own
            // onEventMainThread(TeacherClassItem) besides notifying other subscribers.
            EventBus.getDefault().post(classlist.get(curClassPos));
            getData(classlist.get(curClassPos).getId(),time);

        }else{
            classlist = new ArrayList<TeacherClassItem>();
            // The reply is handled in the 50001/20005 branch of onGetResult.
            SettingApi.getInstance().getClassList(getActivity(), this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
    }



    /**
     * 请求考勤数据
     *
     * @param classId 班级ID
     */
    private void getData(long classId,long date) {
        showDialog("正在请求数据...请稍候");
        AttendanceRequestApi.getInstance().TeacherAttendanceSearch(getActivity(),this, classId,date);
    }


    /**
     * Runs updatePos later on the looper this Handler was created on; msg.arg1 carries the class
     * id.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                updatePos(msg.arg1);
            }
        };

    };

    /**
     * 更新当前班级位置
     */
    private void updatePos(int classId) {
        // With no list the position resets to 0; if the id matches no class, curClassPos, classId
        // and className keep their old values, and with repeated ids the first match wins.
        if(classlist==null){
            curClassPos = 0;
            return;
        }
        for (int i = 0; i < classlist.size(); i++) {
            if (classId == classlist.get(i).getId()) {
                curClassPos = i;
                this.classId = classlist.get(curClassPos).getId();
                this.className = classlist.get(curClassPos).getName();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = null;
        if (type == 0) {
            v = inflater.inflate(R.layout.gd_teacher_attendance_info, null);
        }else{
            v = inflater.inflate(R.layout.teacher_ask_leave_history_activity, null);
        }
        mContext = getActivity();
        initView(v);
        return v;
    }

    private void initView(View v) {
        findViewById(v);
        role = BaseApplication.getRole();
        // Each new view resets the query date to now, discarding any date received earlier through
        // DatePostEvent.
        time = DateUtil.getCurrentTime();
        initOnclickListener();
    }

    public void onClick(View v) {
        // Rows map to (type, section) for the status list: type 1 late, 4 leave, 3 no card, 2
        // early leave, 6 absence; section 1 morning, 2 afternoon, 3 for the noon ids. For example
        // the afternoon early-leave row sends type 2, section 2.
        if (v.getId() == R.id.txt_am_chidao_linear) {
            Action2StudentsAttendanceStatusList(1, 1);
        }else if (v.getId() == R.id.txt_am_qingjia_linear) {
            Action2StudentsAttendanceStatusList(4, 1);
        }else if (v.getId() == R.id.txt_am_uncard_linear) {
            Action2StudentsAttendanceStatusList(3, 1);
        }else if (v.getId() == R.id.txt_pm_chidao_linear) {
            Action2StudentsAttendanceStatusList(1, 2);
        }else if (v.getId() == R.id.txt_pm_qingjia_linear) {
            Action2StudentsAttendanceStatusList(4, 2);
        }else if (v.getId() == R.id.txt_pm_uncard_linear) {
            Action2StudentsAttendanceStatusList(3, 2);
        }else if (v.getId() == R.id.txt_noon_chidao_linear) {
            Action2StudentsAttendanceStatusList(1, 3);
        }else if (v.getId() == R.id.txt_noon_qingjia_linear) {
            Action2StudentsAttendanceStatusList(4, 3);
        }else if (v.getId() == R.id.txt_noon_uncard_linear) {
            Action2StudentsAttendanceStatusList(3, 3);
        }else if (v.getId() == R.id.txt_am_zaotui_linear) {
            Action2StudentsAttendanceStatusList(2, 1);
        }else if (v.getId() == R.id.txt_am_kuangke_linear) {
            Action2StudentsAttendanceStatusList(6, 1);
        }else if (v.getId() == R.id.txt_pm_zaotui_linear) {
            Action2StudentsAttendanceStatusList(2, 2);
        }else if (v.getId() == R.id.txt_pm_kuangke_linear) {
            Action2StudentsAttendanceStatusList(6, 2);
        }else if (v.getId() == R.id.txt_noon_zaotui_linear) {
            Action2StudentsAttendanceStatusList(2, 3);
        }else if (v.getId() == R.id.txt_noon_kuangke_linear) {
            Action2StudentsAttendanceStatusList(6, 3);
        }else if (v.getId() == R.id.gd_teacher_attendance_check_class_btn) {
            // Guarded because the list can be empty before the class-list response has arrived.
            if(classlist!=null && classlist.size() > curClassPos){
                Action2StudentsAttendanceList(classlist.get(curClassPos).getId());
            }
        }
    }

    private void Action2StudentsAttendanceList(int classId) {
        intent = new Intent(mContext, GDStudentsAttendanceListActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        startActivity(intent);
    }
    
    private void Action2StudentsAttendanceStatusList(int type,int section) {
        intent = new Intent(mContext, GDStudentsAttendanceStatusListActivity.class);
        intent.putExtra("section", section);
        intent.putExtra("type", type);
        intent.putExtra("dt", time);
        // The class id comes from the current class in ShareData, not from curClassPos, and dt is
        // the static query date.
        intent.putExtra("classId", ShareData.getInstance().getmCurTeacherClass().getId());
        startActivity(intent);
    }

    /**
     * 初始化点击事件
     */
    private void initOnclickListener() {
        // Only the check-class button and the ten morning and afternoon rows get this listener.
        checkClassBtn.setOnClickListener(this);
        amLateCountLinear.setOnClickListener(this);
        amLeaveCountLinear.setOnClickListener(this);
        amUncardCountLinear.setOnClickListener(this);
        amLeaveEarlyCountLinear.setOnClickListener(this);
        amAbsenteeismCountLinear.setOnClickListener(this);
        pmLateCountLinear.setOnClickListener(this);
        pmLeaveCountLinear.setOnClickListener(this);
        pmUncardCountLinear.setOnClickListener(this);
        pmLeaveEarlyCountLinear.setOnClickListener(this);
        pmAbsenteeismCountLinear.setOnClickListener(this);
    }

    /**
     * 初始化布局文件
     *
     * @param v
     */
    private void findViewById(View v) {
        txt_title = (TextView) v.findViewById(R.id.title);
        checkClassBtn = (TextView) v.findViewById(R.id.gd_teacher_attendance_check_class_btn);
        amListLayout = (LinearLayout) v.findViewById(R.id.am_layout);
        pmListLayout = (LinearLayout) v.findViewById(R.id.pm_layout);

        txt_am_chidao_num = (TextView)v.findViewById(R.id.txt_am_chidao_num);
        txt_am_qingjia_num = (TextView)v.findViewById(R.id.txt_am_qingjia_num);
        txt_am_uncard_num = (TextView)v.findViewById(R.id.txt_am_uncard_num);
        txt_am_zaotui_num = (TextView)v.findViewById(R.id.txt_am_zaotui_num);
        txt_am_kuangke_num = (TextView)v.findViewById(R.id.txt_am_kuangke_num);

        txt_pm_chidao_num = (TextView)v.findViewById(R.id.txt_pm_chidao_num);
        txt_pm_qingjia_num = (TextView)v.findViewById(R.id.txt_pm_qingjia_num);
        txt_pm_uncard_num = (TextView)v.findViewById(R.id.txt_pm_uncard_num);
        txt_pm_zaotui_num = (TextView)v.findViewById(R.id.txt_pm_zaotui_num);
        txt_pm_kuangke_num = (TextView)v.findViewById(R.id.txt_pm_kuangke_num);

        amLateCountLinear= (LinearLayout)v.findViewById(R.id.txt_am_chidao_linear);
        amLeaveCountLinear= (LinearLayout)v.findViewById(R.id.txt_am_qingjia_linear);
        amUncardCountLinear= (LinearLayout)v.findViewById(R.id.txt_am_uncard_linear);
        amLeaveEarlyCountLinear= (LinearLayout)v.findViewById(R.id.txt_am_zaotui_linear);
        amAbsenteeismCountLinear= (LinearLayout)v.findViewById(R.id.txt_am_kuangke_linear);
        pmLateCountLinear= (LinearLayout)v.findViewById(R.id.txt_pm_chidao_linear);
        pmLeaveCountLinear= (LinearLayout)v.findViewById(R.id.txt_pm_qingjia_linear);
        pmUncardCountLinear= (LinearLayout)v.findViewById(R.id.txt_pm_uncard_linear);
        pmLeaveEarlyCountLinear= (LinearLayout)v.findViewById(R.id.txt_pm_zaotui_linear);
        pmAbsenteeismCountLinear= (LinearLayout)v.findViewById(R.id.txt_pm_kuangke_linear);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events still arrive while paused; isShow
        // decides whether they trigger a request.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(TeacherClassItem info) {}

    /**
     * 通知刷新时间
     * @param event
     */
    public void onEventMainThread(DatePostEvent event){
        // Stored even when no request is sent, so the next resume or class change queries the new
        // date.
        time = event.getDate();
        if(classlist.size() > 0 ){
            if(classlist.size()>curClassPos && isShow){
                getData(classlist.get(curClassPos).getId(),time);
            }
        }
    }

    /**
     * 选择更新班级
     * @param cls
     */
    public void onEventMainThread(TeacherClassItem cls){
        if(cls != null){
            // The shared list is re-read so updatePos searches the same classes the sender chose
            // from; the position update runs after this method returns, while the request below
            // uses cls directly.
            classlist = ShareData.getInstance().getmTeacherClass();
            Message msg = new Message();
            msg.what = 100;
            msg.arg1 = cls.getId();
            if(handler!=null){
                handler.sendMessage(msg);
            }
            if(isShow){
                getData(cls.getId(),time);
            }
        }
    }

    @Override
    public void onGetResult(String requestUrl, String error, JSONObject object, int what) {

        try {
            // what 1 is the network-error path; otherwise a null object or cmd -1 is ignored and
            // only the dialog is closed.
            if(what != 1){
                if(object != null && object.getInt("cmd")!=-1){
                    if(object.getInt("cmd") == 100121){
                        // getJSONObject throws JSONException when any of the six keys is missing;
                        // the catch then skips every bean and view update, leaving the earlier
                        // counts on screen.
                        JSONObject json = new JSONObject(object.toString());
                        //晚上到校
                        JSONObject nightgoSchool = json.getJSONObject("nightgo");
                        //上午到校
                        JSONObject amgoSchool = json.getJSONObject("amgo");
                        //下午到校
                        JSONObject pmgoSchool = json.getJSONObject("pmgo");

                        //晚上离校
                        JSONObject nightbackSchool = json.getJSONObject("nightback");
                        //上午离校
                        JSONObject ambackSchool = json.getJSONObject("amback");
                        //下午离校
                        JSONObject pmbackSchool = json.getJSONObject("pmback");

                        amgoBean = JsonUtil.parseObject(amgoSchool.toString(), GoSchoolBean.class);
                        pmgoBean = JsonUtil.parseObject(pmgoSchool.toString(), GoSchoolBean.class);
                        nightgoBean = JsonUtil.parseObject(nightgoSchool.toString(), GoSchoolBean.class);

                        ambackBean = JsonUtil.parseObject(ambackSchool.toString(), LeaveSchoolBean.class);
                        pmbackBean = JsonUtil.parseObject(pmbackSchool.toString(), LeaveSchoolBean.class);
                        nightbackBean = JsonUtil.parseObject(nightbackSchool.toString(), LeaveSchoolBean.class);

                        updateAmAttndanceView(amgoBean,ambackBean);
                        updatePmAttndanceView(pmgoBean,pmbackBean);
                    }else if(object.getInt("cmd") == 50001 || object.getInt("cmd") == 20005){
                        //获取班级列表
                        if (classlist != null) {
                            // Cleared before parsing so that a response without classes leaves the
                            // list empty.
                            classlist.clear();
                        }
                        TeacherClassList teacherClassList = JsonUtil.parseObject(
                                object.toString(), TeacherClassList.class);
                        if (teacherClassList == null
                                || teacherClassList.getItems() == null
                                || teacherClassList.getItems().size() == 0) {
                            // With no classes the host activity is finished and the method returns
                            // before closeDialog.
                            UIUtil.showToast(mContext, "您需要设置所属班级才能使用此功能！");
                            ((Activity)mContext).finish();
                            return;
                        }

                        classlist.addAll(teacherClassList.getItems());
                        // Stored in ShareData so the next onResume takes the cached list instead
                        // of requesting it again.
                        ShareData.getInstance().setmTeacherClass(classlist);
                        // Same clamp as in onResume: a stale position past the end of the new list
                        // falls back to the first class.
                        if(classlist.size()<=curClassPos){
                            curClassPos = 0;
                        }
                        ShareData.getInstance().setmCurTeacherClass(classlist.get(curClassPos));
                        EventBus.getDefault().post(classlist.get(curClassPos));
                        classId = classlist.get(curClassPos).getId();
                        className = classlist.get(curClassPos).getName();
                        getData(classlist.get(curClassPos).getId(),time);

                    }
                }
            }else{
                ToastUtil.showToast(getActivity(), "网络连接出错，请重试...");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after success, ignored commands, network errors and JSON errors alike.
        closeDialog();
    }

    private void updateAmAttndanceView(GoSchoolBean amgoBean,LeaveSchoolBean ambackBean){
        // Both beans are required, otherwise the morning counts keep their previous text; early
        // leave and absence come from the leave-school bean, the other three counts from the
        // arrive-school bean.
        if(amgoBean != null && ambackBean != null ){
            updateAttndanceView(txt_am_chidao_num, amgoBean.getLate());                          // 迟到人数
            updateAttndanceView(txt_am_qingjia_num, amgoBean.getLeave());                        // 请假人数
            updateAttndanceView(txt_am_uncard_num, amgoBean.getNotsign());                       // 未刷卡
            updateAttndanceView(txt_am_zaotui_num, ambackBean.getLeave());                       // 早退
            updateAttndanceView(txt_am_kuangke_num, ambackBean.getAway());                       // 旷课
        }
    }

    private void updateAttndanceView(TextView txt,int num){
        // Positive counts are red, zero or negative ones black70; e.g. 3 shows 3人 in red and 0
        // shows 0人 in black70. getActivity is used for resources, so the fragment must be
        // attached.
        if(num > 0){
            txt.setTextColor(getActivity().getResources().getColor(R.color.red));
        }else{
            txt.setTextColor(getActivity().getResources().getColor(R.color.black70));
        }
        txt.setText(num+"人");
    }

    private void updatePmAttndanceView(GoSchoolBean pmgoBean,LeaveSchoolBean pmbackBean){
        // Same as the morning update, for the afternoon views, and again only when both beans are
        // non-null.
        if(pmgoBean != null && pmbackBean != null ){
            updateAttndanceView(txt_pm_chidao_num, pmgoBean.getLate());                           // 迟到人数
            updateAttndanceView(txt_pm_qingjia_num, pmgoBean.getLeave());                         // 请假人数
            updateAttndanceView(txt_pm_uncard_num, pmgoBean.getNotsign());                        // 未刷卡
            updateAttndanceView(txt_pm_zaotui_num, pmbackBean.getLeave());                        // 早退
            updateAttndanceView(txt_pm_kuangke_num, pmbackBean.getAway());                        // 旷课
        }
    }
}
