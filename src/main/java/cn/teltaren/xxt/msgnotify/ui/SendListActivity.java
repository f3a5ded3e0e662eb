/*
 * Shows, for a notice the user sent, who has and has not confirmed it. onCreate binds the views,
 * reads the NotifyListBean extra and requests the send list. onGetResult parses the reply into
 * sendListBean and calls setData. setData shows either the class grid with confirmed and
 * unconfirmed grids or a single teacher grid, chosen by targetType. The class-grid click listener
 * shares sendListBean and the adapters that setData creates, and switches which class's lists are
 * shown.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.SendListBean;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.adapter.SendListAdapter;
import cn.teltaren.xxt.msgnotify.adapter.SendListClassessAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollGridView;

import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师发送的通知详情页
 */

public class SendListActivity extends XXTBaseActivity implements IApiCallBack {
    /**
     * 老师列表
     */
    private NoScrollGridView gvTeacherReceiverList;
    /**
     * Created in setData only for the parent case; the click listener passes it the updated list
     * to redraw the checked state.
     */
    private SendListClassessAdapter sendListClassessAdapter;
    /**
     * 家长列表
     */
    private LinearLayout llParentReceiverList;
    /**
     * Filled from the server reply in onGetResult and null before that, so setData returns early
     * while it is unset.
     */
    private SendListBean sendListBean;
    /**
     * Read from the intent extra "bean"; its msgId and dt identify the notice in the request.
     */
    private NotifyListBean notifyListBean;

    //班级列表
    private NoScrollGridView gvClassesList;

    //已经确定的成员列表
    private NoScrollGridView gvConfirmedList;
    /**
     * The confirmed and unconfirmed adapters are created once in setData and later repointed at
     * another class's lists on each click.
     */
    private SendListAdapter sendComfirmeListAdapter;

    //未确定的成员列表
    private NoScrollGridView gvUnconfirmedList;
    private SendListAdapter sendUnComfirmeListAdapter;


    private TextView tvUnconfirmedNumber;
    private TextView tvconfirmedNumber;



    private void initView() {
        llParentReceiverList = (LinearLayout) findViewById(R.id.ll_parent_receiver_list);
        gvTeacherReceiverList = (NoScrollGridView) findViewById(R.id.gv_teacher_receiver_list);
        gvClassesList = (NoScrollGridView) findViewById(R.id.gv_classes_list);
        gvConfirmedList = (NoScrollGridView) findViewById(R.id.gv_confirmed_list);
        gvUnconfirmedList = (NoScrollGridView) findViewById(R.id.gv_unconfirmed_list);

        tvUnconfirmedNumber = (TextView) findViewById(R.id.tv_unconfirmed_number);
        tvconfirmedNumber = (TextView) findViewById(R.id.tv_confirmed_number);

        gvConfirmedList.setFocusable(false);
        gvUnconfirmedList.setFocusable(false);
    }

    private void initlistener() {
        gvClassesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Keeps a single selection: only the clicked index ends up checked. For example,
                // clicking position 2 of 4 classes leaves only item 2 checked.
                List<SendListBean.ParentItemsBean> parentItems = sendListBean.getParentItems();
                for (int i = 0; i < parentItems.size(); i++) {
                    if (i == position) {
                        //将被点击的item的checkbox选中
                        parentItems.get(i).setChecked(true);
                    } else {
                        parentItems.get(i).setChecked(false);
                    }
                }
                sendListClassessAdapter.setData(parentItems);
                //已经确认的人数和未确认的人数
                tvconfirmedNumber.setText(sendListBean.getParentItems().get(position).getReceiveItem().size() + "人已确认");
                tvUnconfirmedNumber.setText(sendListBean.getParentItems().get(position).getUnReceiveItem().size() + "人未确认");

                // Reuses the existing adapters instead of creating new ones, so the grids keep the
                // same adapter objects.
                sendComfirmeListAdapter.setData(parentItems.get(position).getReceiveItem());
                sendUnComfirmeListAdapter.setData(parentItems.get(position).getUnReceiveItem());
            }
        });
    }

    private void setData() {
        if (sendListBean == null) return;
        // Only targetType 1 takes the parent branch; any other value shows the teacher grid.
        if (sendListBean.getTargetType() == 1) {//发送给家长
            gvTeacherReceiverList.setVisibility(View.GONE);
            llParentReceiverList.setVisibility(View.VISIBLE);
            // The first class is preselected so the initial counts and grids match index 0, the
            // same state a click on position 0 produces.
            sendListBean.getParentItems().get(0).setChecked(true);
            sendListClassessAdapter = new SendListClassessAdapter(mContext, sendListBean.getParentItems());
            gvClassesList.setAdapter(sendListClassessAdapter);
            //已经确认的人数和未确认的人数
            tvconfirmedNumber.setText(sendListBean.getParentItems().get(0).getReceiveItem().size() + "人已确认");
            tvUnconfirmedNumber.setText(sendListBean.getParentItems().get(0).getUnReceiveItem().size() + "人未确认");

            //加载已经确认的成员列表
            sendComfirmeListAdapter = new SendListAdapter(mContext, sendListBean.getParentItems().get(0).getReceiveItem());
            gvConfirmedList.setAdapter(sendComfirmeListAdapter);
            //加载未确认的成员列表
            sendUnComfirmeListAdapter = new SendListAdapter(mContext, sendListBean.getParentItems().get(0).getUnReceiveItem());
            gvUnconfirmedList.setAdapter(sendUnComfirmeListAdapter);
        } else {//发送给老师
            gvTeacherReceiverList.setVisibility(View.VISIBLE);
            llParentReceiverList.setVisibility(View.GONE);
            // The teacher adapter is not kept in a field, and no click handling is attached to
            // this grid.
            gvTeacherReceiverList.setAdapter(new SendListAdapter(mContext, sendListBean.getTeacherItems()));
        }
    }

    public void getData() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle.containsKey("bean")) {
            notifyListBean = (NotifyListBean) mBundle.getSerializable("bean");
        }

        // The dialog is closed at the start of onGetResult, whatever the outcome.
        DialogUtil.showProgressDialog(mContext, "正在加载，请稍后...");
        // Passes this activity as the callback, so the reply arrives in onGetResult with cmd
        // naming the request.
        MsgNotifyRequestApi.getInstance().GetSendList(SendListActivity.this, notifyListBean.getMsgId(), notifyListBean.getDt(), this);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_list_activity);
        initView();
        getData();
        // Clicks can only reach the listener after setData has given the class grid an adapter, so
        // sendListBean is set by then.
        initlistener();
    }

    @Override
    public void onGetResult(String ref, String cmd, JSONObject jo, int count) throws JSONException {
        DialogUtil.closeProgressDialog();
        // Any nonzero count skips parsing and shows the generic failure toast.
        if (count == 0) {
            try {
                int state = jo.getInt("state");
                // State 4 returns silently; any other state except 1 shows the server's msg text.
                if (state == 4) return;
                if (state != 1) {
                    ToastUtil.showToast(mContext, jo.getString("msg"));
                    return;
                }
                // Only the "100113" reply is parsed; other commands are ignored.
                if ("100113".equals(cmd)) {
                    sendListBean = JsonUtil.parseObject(jo.toString(), SendListBean.class);
                    setData();
                }
            } catch (JSONException e) {
                // A missing state or msg field ends up here and shows the same generic failure
                // toast.
                e.printStackTrace();
                ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
            }
        } else {
            ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
        }
    }
}
