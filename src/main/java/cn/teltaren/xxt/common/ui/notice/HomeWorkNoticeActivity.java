/*
 * Shows the stored homework reminder messages and lets the user open one or clear them all.
 * onCreate first gets the message database helper, then binds the views and click handlers, then
 * loads the list from the database into an adapter. When nothing comes back it shows the empty
 * view instead. Clicking a row marks that message read in the database and in memory, sends a
 * local message-tip broadcast, and fetches the homework detail, which opens a check screen or a
 * detail screen depending on the user's type. Clearing deletes the stored list after a user-level
 * check and then reloads.
 */
package cn.teltaren.xxt.common.ui.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.homework.HomeworkDetailResponse;
import cn.teltaren.xxt.common.adapter.HomeworkNoticeAdapter;
import cn.teltaren.xxt.config.ModuleBroadcastAction;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.homework.HomeWorkRequestApi;
import cn.teltaren.xxt.parent.ui.details.HomeWorkDetailsActivity;
import cn.teltaren.xxt.teacher.ui.check.HomeWorkCheckActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import hw.cn.teltaren.xxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 作业提醒消息
 */
public class HomeWorkNoticeActivity extends XXTBaseActivity implements View.OnClickListener
{
    private ImageView back;
    private TextView title;
    private TextView clear;
    private LinearLayout empty;
    private ListView pulllistview;
    private HomeworkNoticeAdapter noticeAdapter;

    /**
     * Holds the list the adapter shows. initData replaces it with each query result, and the row
     * click indexes into it by position, so it must stay the same list the adapter was built from.
     */
    private List<SendGroupsMsgBean> beans = new ArrayList<>();
    /**
     * Set once in init and left unassigned if getInstance throws. Every later database call in
     * this screen goes through it.
     */
    private MsgDBHelper msgDBHelper;

    /**
     * 获取作业详情
     */
    private void getHomeworkDetail(final long homeworkId)
    {
        // Ids of zero or below never reach the server, so no progress dialog appears for them.
        if (homeworkId <= 0)
            return;
        // The callback closes this dialog before it checks anything, whatever the outcome.
        DialogUtil.showProgressDialog(HomeWorkNoticeActivity.this, "获取作业详情中...");
        HomeWorkRequestApi.getInstance().getHomeDetail(HomeWorkNoticeActivity.this, homeworkId,
                new IApiCallBack() {

                    @Override
                    public void onGetResult(String requesturl, String errorno, JSONObject object, int account) {
                        DialogUtil.closeProgressDialog();
                        // Only an account value of 0 with a non-null body is treated as a reply.
                        // Anything else shows the generic network error toast.
                        if (account == 0 && object != null) {
                            try {
                                // A state of 1 marks success, and any other state shows the
                                // server's msg text. A missing key throws, and the exception is
                                // only printed.
                                if (object.getInt("state") == 1) {
                                    HomeworkDetailResponse bean = JsonUtil.parseObject(object.toString(), HomeworkDetailResponse.class);
                                    if (bean != null && bean.getHomeworkBean() != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("bean",bean.getHomeworkBean());
                                        // User type 1 opens the check screen and types 2 and 3
                                        // open the detail screen, each given the homework under
                                        // the key bean. Any other type opens nothing.
                                        if (role.getUserType() == 1) {
                                            //作业点评
                                            IntentUtil.startActivity(HomeWorkNoticeActivity.this, HomeWorkCheckActivity.class, bundle);

                                        } else if (role.getUserType() == 2 || role.getUserType() == 3) {
                                            //作业详情
                                            IntentUtil.startActivity(HomeWorkNoticeActivity.this, HomeWorkDetailsActivity.class,bundle);
                                        }
                                    }
                                } else {
                                    ToastUtil.showToast(mContext, object.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            ToastUtil.showToast(HomeWorkNoticeActivity.this.mContext, "网络连接出错，请稍候重试...");
                        }
                    }
                });
    }

    private void init()
    {
        // A failure here is only printed, so later calls run against an unassigned helper.
        try {
            msgDBHelper = MsgDBHelper.getInstance();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void initData()
    {
        beans =msgDBHelper.queryzuoyelist();
        // A null result and an empty result both show the empty view and hide the list. A
        // non-empty result gets a fresh adapter each time, so reloading after a clear rebuilds the
        // list from scratch.
        if (beans != null) {
            if (beans.size() > 0) {
                empty.setVisibility(View.GONE);
                pulllistview.setVisibility(View.VISIBLE);
                noticeAdapter = new HomeworkNoticeAdapter(this, R.layout.homework_notice_item, beans);
                pulllistview.setAdapter(noticeAdapter);
                noticeAdapter.notifyDataSetChanged();
            } else {
                empty.setVisibility(View.VISIBLE);
                pulllistview.setVisibility(View.GONE);
            }
        } else {
            empty.setVisibility(View.VISIBLE);
            pulllistview.setVisibility(View.GONE);
        }
    }


    private void initView()
    {
        back = (ImageView) this.findViewById(R.id.home_work_notice_back);
        clear = (TextView) this.findViewById(R.id.home_work_notice_clear);
        empty = (LinearLayout) this.findViewById(R.id.home_work_notice_empty);
        pulllistview = (ListView) this.findViewById(R.id.home_work_notice_listview);
        pulllistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                //此处点击跳转
                msgDBHelper.updateUnReadzuoye(beans.get(position).getMsgId(), "0");
                // The stored message is updated just above, and the bean is flagged here so the
                // adapter can redraw the row as read without re-querying.
                beans.get(position).setIsReaded(1);
                noticeAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // The local broadcast lets other screens refresh their unread tips after the read
                // state changes.
                intent.setAction(ModuleBroadcastAction.MESSAGETIP);
                UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);

                // A tid of 0 skips the detail fetch, but the row is still marked read.
                if (beans.get(position).getTid() != 0 ) {
                    getHomeworkDetail(beans.get(position).getTid());
                }


            }
        });
        back.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.home_work_notice_back:
                // Passes an empty message id to the same update the row click uses, then finishes
                // with a slide-right animation.
                msgDBHelper.updateUnReadzuoye("", "0");
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.home_work_notice_clear:
                // The do-while(false) block lets a failed level check break out before anything is
                // deleted or reloaded.
                do {
                    if (!UserLevelFilterUtil.userLevelFilterGD2to3((Activity) mContext, role)
                            ) {
                        break;
                    }
                    try {
                        // A failure in the delete or the broadcast is only printed, and the list
                        // is reloaded either way.
                        msgDBHelper.deleteoneList("5");
                        Intent intent = new Intent();
                        intent.setAction(ModuleBroadcastAction.MESSAGETIP);
                        UIUtil.getLocalBroadcastManager(mContext.getApplicationContext()).sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    initData();
                }while(false);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters: the helper must exist before a row click can fire, and initData needs
        // the views that initView finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_work_notice_activity);
        init();
        initView();
        initData();
    }


}
