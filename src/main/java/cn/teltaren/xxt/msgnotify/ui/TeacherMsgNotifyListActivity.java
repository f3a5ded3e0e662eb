package cn.teltaren.xxt.msgnotify.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.util.PopupWindowUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.msgnotify.ui.fragment.TeacherMsgNotifyFragment;
import cn.teltaren.xxt.ui.XXTBaseFragmentActivity;
import cn.teltaren.xxt.view.ArticleSwitchView;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.util.ArrayList;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 老师消息通知类型的列表界面
 */

public class TeacherMsgNotifyListActivity extends XXTBaseFragmentActivity implements IApiCallBack, View.OnClickListener {

    public static final byte REQUEST_CODE_MSG_NOTIFY_DETAIL = 1;
    public static final byte REQUEST_CODE_CREATE_MSG_NOTIFY = 2;

    private Context mContext;

    private RelativeLayout creatMsgNotifyBtnLayout = null;
    private ImageView backBtn = null;

    public static ArticleSwitchView mArticleSwitchView;

    /**
     * 收件的未读信息标记
     **/
    private TextView recevier_msg_icon_id;

    /**
     * 发件的未读信息标记
     **/
    private TextView send_msg_icon_id;

    private int currentTab;// 当前Tab页面索引
    private int fragmentContentId;// Fragment内容Id

    private List<TeacherMsgNotifyFragment> fragments = new ArrayList<TeacherMsgNotifyFragment>();

    FragmentManager fm = null;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_NEW_MSG_VIEW) {
                recevier_msg_icon_id.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextView txt_am_start, txt_am_end, txt_noon_start, txt_noon_end, txt_pm_start, txt_pm_end;

    private Intent intent;

    private MsgDBHelper msgDBHelper = null;

    private PopupWindow mPopupWindow;

    private void findViewById() {
        mContext = this;

        mArticleSwitchView = (ArticleSwitchView) findViewById(R.id.teacher_msg_notify_list_switchview);

        recevier_msg_icon_id = (TextView) findViewById(R.id.recevier_msg_icon_id);
        send_msg_icon_id = (TextView) findViewById(R.id.send_msg_icon_id);

        creatMsgNotifyBtnLayout = (RelativeLayout) findViewById(R.id.teacher_creat_msg_notify_layout);
        creatMsgNotifyBtnLayout.setOnClickListener(this);

        ImageView img = (ImageView) this.findViewById(R.id.tearcher_add_notify);
        img.setBackgroundResource(R.drawable.add_user);

        backBtn = (ImageView) findViewById(R.id.teacher_msg_notify_list_back_btn);
        backBtn.setOnClickListener(this);
    }

    private List<String> mMenuStringList = new ArrayList<String>();

    private void iniPopupWindow() {
        mMenuStringList.clear();
        mMenuStringList.add("发送通知");
        mMenuStringList.add("待发通知");
        mPopupWindow = PopupWindowUtil.createPopupView(mContext, getPackageName(), mMenuStringList, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                int index = (Integer) v.getTag();
                if (0 == index) {
                    IntentProjectUtil.startActivityByActionNameForResult(TeacherMsgNotifyListActivity.this,
                            IntentStaticString.TeacherCreateMsgNotifyActivity, REQUEST_CODE_CREATE_MSG_NOTIFY);
                }
            }
        });
    }

    private void initFragments() {
        fragmentContentId = R.id.teacher_msg_notify_list_content;
        fragments.add(new TeacherMsgNotifyFragment(1));// 通知
        fragments.add(new TeacherMsgNotifyFragment(2));// 通知

        fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(fragmentContentId, fragments.get(0));
        fragmentTransaction.commitAllowingStateLoss();
        currentTab = 0;
    }

    /**
     * mOnArticleSwitchEventListener 菜单切换监听器
     */
    private ArticleSwitchView.OnArticleSwitchEventListener mOnArticleSwitchEventListener = new ArticleSwitchView.OnArticleSwitchEventListener() {
        @Override
        public boolean onArticleSwitchEvent(ArticleSwitchView articleSwitchView, int postion) {
            FragmentTransaction fragmentTransaction = obtainFragmentTransaction(postion);
            // 显示选中的Fragment，隐藏其余的
            Fragment from = fragments.get(postion);
            if (!from.isAdded()) {
                fragmentTransaction.add(fragmentContentId, from);
            } else {
                fragmentTransaction.show(from);
            }
            for (int i = 0; i < fragments.size(); i++) {
                if (i != postion)
                    fragmentTransaction.hide(fragments.get(i));
            }
            fragmentTransaction.commitAllowingStateLoss();
            currentTab = postion;
            return true;
        }
    };

    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // 设置切换动画
        if (index > currentTab) {
            fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        }
        return fragmentTransaction;
    }

    private void initView() {
        mArticleSwitchView.setOnArticleSwitchEventListener(mOnArticleSwitchEventListener);
        initFragments();
        iniPopupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            msgDBHelper = MsgDBHelper.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.teacher_msg_notify_list);
        findViewById();


        updateReceiverIcon(true);


        registerBoradcastReceiver();
        initView();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_MSG_NOTIFY_DETAIL:
                    case REQUEST_CODE_CREATE_MSG_NOTIFY:
                        fragments.get(currentTab).refreshData();
                        break;
                    default:
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.teacher_msg_notify_list_back_btn) {
            MsgNotifyRequestApi.getInstance().CancelRequest(this);
            DialogUtil.closeProgressDialog();
            finish();
        } else if (id == R.id.teacher_creat_msg_notify_layout) {
            IntentProjectUtil.startActivityByActionNameForResult(this, IntentStaticString.TeacherCreateMsgNotifyActivity, REQUEST_CODE_CREATE_MSG_NOTIFY);
        }
    }

    /**
     * 刷新收信图标显示
     **/
    private static final int UPDATE_NEW_MSG_VIEW = 0x01;

    public void updateReceiverIcon(boolean isNewMessage) {
        if (msgDBHelper == null)
            return;
        if (recevier_msg_icon_id == null)
            return;

        if (isNewMessage) {
            QueryTask task = new QueryTask("queryNewShouYeTask") {
                @Override
                public void doTask(Object obj) {

                    final SendGroupsMsgBean bean = msgDBHelper.queryNewShouYe(6);
                    if (bean != null && !bean.getUnreadcount().equals("0")) {
                        Message msg = mHandler.obtainMessage(UPDATE_NEW_MSG_VIEW);
                        mHandler.sendMessage(msg);
                    }
                }
            };
            TaskScheduler.getInstance().addTask(task);
        } else {
            recevier_msg_icon_id.setVisibility(View.GONE);
            QueryTask task = new QueryTask("updateUnReadSumMsg3Task") {
                @Override
                public void doTask(Object obj) {
                    try {
                        msgDBHelper.updateUnReadSumMsg3(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            TaskScheduler.getInstance().addTask(task);

            Intent intent2 = new Intent();
            intent2.setAction(ModuleBroadcastAction.MESSAGEDBCHANGET);
            UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent2);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ModuleBroadcastAction.MESSAGETIP.equals(action)) {
                updateReceiverIcon(true);
            }
        }
    };

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // 消息变化
        myIntentFilter.addAction(ModuleBroadcastAction.MESSAGETIP);
        // 注册广播
        UIUtil.getLocalBroadcastManager(mContext).registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void unRegisterBoradcastReceiver() {
        UIUtil.getLocalBroadcastManager(mContext).unregisterReceiver(mBroadcastReceiver); // 注销广播
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBoradcastReceiver();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            MsgNotifyRequestApi.getInstance().CancelRequest(this);
            DialogUtil.closeProgressDialog();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onGetResult(String arg0, String arg1, JSONObject jo, int resultFlag) {
        try {
            if (resultFlag == 1 || jo == null || jo.getInt("cmd") == -1 || resultFlag != 0) {
                return;
            }
            int cmdId = jo.getInt("cmd");
            switch (cmdId) {
                default:
                    break;
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private static long time = 0;

}
