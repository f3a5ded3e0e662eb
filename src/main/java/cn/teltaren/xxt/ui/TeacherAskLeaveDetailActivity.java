/*
 * Shows one leave request passed in the intent and lets a teacher approve or reject it while its
 * status is 0. Each choice is stored in checkStatus and sent to the attendance API as 1 or 2, and
 * onGetResult uses that stored choice to set the status label after a successful response.
 * Requests in any of the other known statuses show their label with the buttons hidden.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.Ask4LeaveListBean;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;

import org.json.JSONObject;

public class TeacherAskLeaveDetailActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

    private Ask4LeaveListBean leaveDetail;

    private Button btn_submit, btn_reject;
    private TextView txt_ask_leave_username, txt_ask_leave_class,
            txt_ask_leave_date, ask_leave_user_start_time,
            ask_leave_user_end_time, ask_leave_user_state,
            ask_leave_user_reason, ask_leave_user_phone,
            ask_leave_user_parent_name;

    /**
     * CHECK_LEAVE and REJECT_LEAVE are also the status values sent to the server.
     */
    private static final int NONE = 0;
    private static final int CHECK_LEAVE = 1;
    private static final int REJECT_LEAVE = 2;
    private int checkStatus = NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_ask_leave_detail);
        // Views must be looked up before initView fills them.
        findViewById();
        initView();
    }

    private void findViewById() {
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_reject = (Button) findViewById(R.id.btn_reject);
        txt_ask_leave_username = (TextView) findViewById(R.id.ask_leave_name);
        txt_ask_leave_class = (TextView) findViewById(R.id.ask_leave_user_class);
        txt_ask_leave_date = (TextView) findViewById(R.id.ask_leave_user_date);
        ask_leave_user_start_time = (TextView) findViewById(R.id.ask_leave_user_start_time);
        ask_leave_user_end_time = (TextView) findViewById(R.id.ask_leave_user_end_time);
        ask_leave_user_state = (TextView) findViewById(R.id.ask_leave_user_state);
        ask_leave_user_reason = (TextView) findViewById(R.id.ask_leave_user_reason);
        ask_leave_user_phone = (TextView) findViewById(R.id.ask_leave_user_phone);
        ask_leave_user_parent_name = (TextView) findViewById(R.id.ask_leave_user_parent);
    }

    private void initView() {
        // The extras are expected to be present; when leaveDetail is null, every field keeps its
        // layout default.
        leaveDetail = (Ask4LeaveListBean) this.getIntent().getExtras().getSerializable("leaveDetail");
        if (leaveDetail != null) {
            txt_ask_leave_username.setText(leaveDetail.getName());
            txt_ask_leave_class.setText(leaveDetail.getClassName());
            // dt, startdt and enddt are numeric strings parsed as long; parseLong throws on
            // anything else.
            String todate = DateUtil.getStandardFormatTime12(DateUtil.getDate(Long.parseLong(leaveDetail.getDt())));
            txt_ask_leave_date.setText(todate);

            String startTime = DateUtil.getStandardFormatTime12(DateUtil.getDate(Long.parseLong(leaveDetail.getStartdt())));
            ask_leave_user_start_time.setText(startTime);
            String endTime = DateUtil.getStandardFormatTime12(DateUtil.getDate(Long.parseLong(leaveDetail.getEnddt())));
            ask_leave_user_end_time.setText(endTime);

            // Statuses 1 to 6 hide both buttons; status 0 wires them up. Any other value leaves
            // the buttons visible but with no click listener, so they do nothing.
            if (leaveDetail.getStatus() == 1) {
                ask_leave_user_state.setText("已查看");
                btn_submit.setVisibility(View.GONE);
                btn_reject.setVisibility(View.GONE);
            } else if (leaveDetail.getStatus() == 2) {
                ask_leave_user_state.setText("代请假");
                btn_submit.setVisibility(View.GONE);
                btn_reject.setVisibility(View.GONE);
            } else if (leaveDetail.getStatus() == 3) {
                ask_leave_user_state.setText("已取消");
                btn_submit.setVisibility(View.GONE);
                btn_reject.setVisibility(View.GONE);
            } else if (leaveDetail.getStatus() == 4) {
                ask_leave_user_state.setText("已过期");
                btn_submit.setVisibility(View.GONE);
                btn_reject.setVisibility(View.GONE);
            } else if (leaveDetail.getStatus() == 5) {
                ask_leave_user_state.setText("已同意");
                btn_submit.setVisibility(View.GONE);
                btn_reject.setVisibility(View.GONE);
            } else if (leaveDetail.getStatus() == 6) {
                ask_leave_user_state.setText("已拒绝");
                btn_submit.setVisibility(View.GONE);
                btn_reject.setVisibility(View.GONE);
            } else if (leaveDetail.getStatus() == 0) {
                ask_leave_user_state.setText("未查看");
                btn_submit.setOnClickListener(this);
                btn_reject.setOnClickListener(this);
            }
            ask_leave_user_reason.setText(leaveDetail.getContent());
            ask_leave_user_phone.setText(leaveDetail.getPhone());

            ask_leave_user_parent_name.setText(leaveDetail.getParentName());
        }
    }

    @Override
    public void onClick(View v) {
        // isShown ignores a click that arrives after success has hidden the buttons.
        if (v.getId() == R.id.btn_submit && v.isShown()) {
            checkStatus = CHECK_LEAVE;
            checkAsk4Leave(leaveDetail.getId(), CHECK_LEAVE);
        } else if (v.getId() == R.id.btn_reject && v.isShown()) {
            checkStatus = REJECT_LEAVE;
            checkAsk4Leave(leaveDetail.getId(), REJECT_LEAVE);
        }
    }

    /**
     * 审批请假申请
     *
     * @param leavesId 请假id
     * @param status   操作类型 1:同意，2:拒绝
     */
    private void checkAsk4Leave(int leavesId, int status) {
        DialogUtil.showProgressDialog(this, "正在操作中，请稍候...");
        // The dialog can be dismissed, but the response is still handled in onGetResult.
        DialogUtil.setDialogCancelable(true);
        AttendanceRequestApi.getInstance().TeacherPassAskLeave(this, this, String.valueOf(leavesId), status);
    }

    /**
     * flag=0 json数据返回；flag=1 网络请求失败
     */
    @Override
    public void onGetResult(String actionName, String quqrstnum, JSONObject jsonResponse, int flag) {
        DialogUtil.closeProgressDialog();
        try {
            // flag 1 means the request failed and returns silently; a null response or cmd -1
            // shows a connection toast.
            if (flag == 1) {
                return;
            } else {
                if (jsonResponse == null || jsonResponse.getInt("cmd") == -1) {
                    ToastUtil.showToast(mContext, "网络连接出错，请重试...");
                    return;
                }
            }


            if (flag == 0) {
                // Only cmd 100125 is handled: state 1 hides the buttons, labels the request from
                // checkStatus, then resets it to NONE.
                if (jsonResponse.getInt("cmd") == 100125) {
                    if (!jsonResponse.isNull("state")) {
                        if (jsonResponse.getInt("state") == 1) {
                            btn_submit.setVisibility(View.GONE);
                            btn_reject.setVisibility(View.GONE);
                            if (checkStatus == REJECT_LEAVE) {
                                ask_leave_user_state.setText("已拒绝");
                            } else {
                                ask_leave_user_state.setText("已同意");
                            }
                            checkStatus = NONE;
                            Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();

                        } else if (!jsonResponse.isNull("msg")) {
                            ToastUtil.showToast(mContext,
                                    jsonResponse.getString("msg"));
                        } else {
                            ToastUtil.showToast(mContext, "网络请求失败，请重试...");
                        }

                    } else {
                        // A response with no state key at all gets the operation-failed toast.
                        ToastUtil.showToast(mContext, "操作失败，请重试...");
                    }
                }

            }
        } catch (Exception e) {

        }
    }
}
