/*
 * Teacher's view of the parent committee group: the member grid is reloaded on every resume, and a
 * placeholder item is appended at its end that opens SettingListActivity. Tapping a muted member
 * who is not a teacher slides up a bottom menu; its unmute button sends releaseForbidChat and, on
 * success, updates that member in place and stores a local notice message. The menu panel's view
 * tag carries the tapped member from onItemClick to the btn_relieve click. The setting_forbid
 * entry passes the members who are not yet muted to SettingForbidChatActivity.
 */
package cn.teltaren.xxt.pcg.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.CommitteeGroupUser;
import cn.teltaren.xxt.bean.CommitteeGroupUserList;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.classmsg.ClassMemberBean;
import cn.teltaren.xxt.classmsg.ui.SettingForbidChatActivity;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.pcg.ParentCommiteeGroupRequestApi;
import cn.teltaren.xxt.pcg.adapter.ParentCommiteeTeacherGridViewAdapter;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家委群详情
 */
public class ParentCommiteeDetailTeacherActivity extends XXTBaseActivity
        implements IApiCallBack, View.OnClickListener, AdapterView.OnItemClickListener {

    private ParentCommiteeTeacherGridViewAdapter mAdapter;
    private MyGridView gridview;
    private TextView tvBack, tvTitle;
    private ImageView ivEmpty;
    private long mClassId;
    /**
     * After a successful load, the list the adapter shows ends with the appended placeholder;
     * settingForbidChat relies on it being the last element.
     */
    private CommitteeGroupUserList mCommitteeGroupUserList;// 从网络获取到的家委数据

    /**
     * 群id
     */
    private String groupId;

    /**
     * 群类型
     */
    private int groupType;

    /**
     * menuLayout is the full-screen overlay that catches taps outside the menu; menuPanel is the
     * sliding part inside it.
     */
    private View menuLayout, menuPanel;
    private Animation menuPanelIn, menuPanelOut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_commitee_detail_teacher);

        menuPanelIn = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
        menuPanelOut = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
        // Only the slide-out animation has a listener, so the overlay is hidden only after the
        // panel has finished moving off screen.
        menuPanelOut.setAnimationListener(animationListener);

        menuLayout = findViewById(R.id.menu_layout);
        menuLayout.setOnClickListener(this);
        menuPanel = findViewById(R.id.menu_panel);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_relieve).setOnClickListener(this);
        mAdapter = new ParentCommiteeTeacherGridViewAdapter(mContext);
        tvBack = (TextView) findViewById(R.id.tvBack);
        gridview = (MyGridView) findViewById(R.id.gridview);
        ivEmpty = (ImageView) findViewById(R.id.ivEmpty);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        findViewById(R.id.clean_history_chat).setOnClickListener(this);
        findViewById(R.id.setting_forbid).setOnClickListener(this);

        gridview.setHaveScrollbar(false);
        gridview.setAdapter(mAdapter);
        gridview.setOnItemClickListener(this);
        tvBack.setOnClickListener(this);

        groupType = getIntent().getIntExtra("groupType", -1);
        groupId = getIntent().getStringExtra("groupId");

        mClassId = role.getClassId();
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hiding the overlay here, rather than when the close is clicked, lets the slide-out
            // play before the overlay disappears.
            menuLayout.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvBack) {
            finish();
        } else if (id == R.id.clean_history_chat) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("确定是否删除本群的所有聊天记录！");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Contacts_Utils.isfinishchat = true;
                        String receiverId = getIntent().getStringExtra("id");
                        MsgDBHelper.getInstance().deleteChatMessagelist(receiverId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNeutralButton("暂不", null);
            builder.create().show();
        } else if (id == R.id.setting_forbid) {
            settingForbidChat();
        } else if (id == R.id.menu_layout || id == R.id.btn_cancel) {
            menuPanel.startAnimation(menuPanelOut);
        } else if (id == R.id.btn_relieve) {
            // The panel closes first, then the tag is checked; instanceof is also false for null.
            // The tag is never cleared, so it keeps the last member tapped until a new tap
            // replaces it.
            menuPanel.startAnimation(menuPanelOut);
            if (menuPanel.getTag() != null && menuPanel.getTag() instanceof CommitteeGroupUser) {
                releaseForbidChat((CommitteeGroupUser) menuPanel.getTag());
            }
        }
    }

    /**
     * 解除用户的禁言
     *
     * @param bean 用户
     */
    private void releaseForbidChat(final CommitteeGroupUser bean) {
        // The request carries a one-element list with the selected member's id. The progress
        // dialog is closed as soon as the callback runs, whatever the outcome.
        if (bean != null) {
            List<Long> userIdList = new ArrayList<Long>();
            userIdList.add(bean.getUserId());
            DialogUtil.showProgressDialog(mContext, "处理中...");
            ContactsRequestApi.getInstance().releaseForbidChat(mContext, groupType, groupId, userIdList,
                    new IApiCallBack() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGetResult(String url, String responsePath, JSONObject jsonObject,
                                                int responseCode) throws JSONException {
                            try {
                                DialogUtil.closeProgressDialog();
                                // Success needs all of: a non-null body, response code 0, and
                                // result == 1.
                                if (jsonObject != null && responseCode == 0 && jsonObject.has("result")) {
                                    if (jsonObject.getInt("result") == 1) {
                                        ToastUtil.showToast(mContext, "解除禁言成功");
                                        insertForbidChatMsg(bean.getUserName());
                                        // Setting the flag on the shared bean and redrawing shows
                                        // the member as unmuted without a reload; RESULT_OK tells
                                        // the caller that something changed.
                                        bean.setIsDisabled(0);
                                        mAdapter.notifyDataSetChanged();
                                        setResult(Activity.RESULT_OK);
                                    } else {
                                        // When result is not 1 and there is no "msg", nothing is
                                        // shown at all; the generic "操作失败" is used only on the
                                        // outer failure branch.
                                        if (jsonObject.has("msg")) {
                                            ToastUtil.showToast(mContext, jsonObject.getString("msg"));
                                        }
                                    }
                                } else {
                                    if (jsonObject != null && jsonObject.has("msg")) {
                                        ToastUtil.showToast(mContext, jsonObject.getString("msg"));
                                    } else {
                                        ToastUtil.showToast(mContext, "操作失败");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 显示解除禁言
     *
     * @param userName 用户名
     */
    private void insertForbidChatMsg(String userName) {
        // Builds a group message record that is marked read with an unread count of "0", is
        // addressed to the current user and is stamped with the current time. It uses fixed codes
        // (send type 3, message type 25, sub send type 33) and stores the record through
        // MsgDBHelper; a failed store is only printed. For a member named A the content reads "A
        // 被你解除禁言".
        SendGroupsMsgBean bean = new SendGroupsMsgBean();
        bean.setContent(userName + " 被你解除禁言");
        bean.setIsReaded(1);
        bean.setGroupId(String.valueOf(groupId));
        bean.setGroupType(groupType);
        bean.setSendType(3);
        bean.setReceiverId(String.valueOf(role.getUserId()));
        bean.setReceiverType(String.valueOf(1));
        bean.setDt(System.currentTimeMillis());
        bean.setMsgType("1");
        bean.setMessageType(25);
        bean.setTitle("家委群");
        bean.setGroupName("家委群");
        bean.setUnreadcount("0");
        bean.setSubSendType(33);
        try {
            MsgDBHelper.getInstance().insertForbidChatMsg(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until a load has filled the list, so tapping the entry before the first reply
     * has no effect.
     */
    private void settingForbidChat() {
        if (mCommitteeGroupUserList != null && mCommitteeGroupUserList.getItems() != null) {
            ArrayList<ClassMemberBean> memberList = new ArrayList<ClassMemberBean>();
            // The placeholder is skipped by reference comparison with the last element, because
            // its fields are just defaults. For example, five members plus the placeholder, one of
            // them a teacher and one already muted, gives a list of three.
            for (CommitteeGroupUser bean : mCommitteeGroupUserList.getItems()) {
                // 跳过末尾的占位项、老师和已被禁言的成员
                if (bean == mCommitteeGroupUserList.getItems().get(mCommitteeGroupUserList.getItems().size() - 1)
                        || bean.getUserType() == 1 || bean.getIsDisabled() != 0) {
                    continue;
                }
                ClassMemberBean member = new ClassMemberBean();
                member.setUserId(bean.getUserId());
                member.setIsDisabled(bean.getIsDisabled());
                member.setUserName(bean.getUserName());
                member.setUserThumb(bean.getUserThumb());
                member.setUserType(bean.getUserType());
                memberList.add(member);
            }
            // If every member was filtered out, the user gets a toast instead of an empty
            // selection screen.
            if (memberList.size() > 0) {
                Intent intent = new Intent(mContext, SettingForbidChatActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("groupType", groupType);
                // The ArrayList goes through the Serializable overload of putExtra, so the list is
                // serialized into the Intent.
                intent.putExtra("memberList", memberList);
                startActivity(intent);
            } else {
                ToastUtil.showToast(mContext, "没有未被禁言的成员");
            }
        }
    }

    /**
     * 请求网络，获取数据
     */
    private void loadData(long classId) {
        // Closed again at the end of onGetResult on every path.
        showDialog("正在加载数据。。。");
        ParentCommiteeGroupRequestApi.getInstance().getParents(this, classId,
                this);
    }

    @Override
    public void onGetResult(String url, String path, JSONObject jsonObject,
                            int responseCode) {
        if (responseCode == 0) {
            if ("100151".equals(path)) {
                mCommitteeGroupUserList = JsonUtil.parseObject(
                        jsonObject.toString(), CommitteeGroupUserList.class);
                List<CommitteeGroupUser> items = mCommitteeGroupUserList.getItems();
                if (items != null) {
                    ivEmpty.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                    // The count is taken before the placeholder is added, so it shows the real
                    // members only; five members give "(5人)", and the list then grows to six
                    // items.
                    tvTitle.setText("家委群  (" + mCommitteeGroupUserList.getItems().size()
                            + "人)");
                    // This default-constructed item is the trailing grid cell. Both onItemClick,
                    // by position, and settingForbidChat, by identity, treat it as the last
                    // element.
                    items.add(new CommitteeGroupUser());
                    mAdapter.setData(items);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ivEmpty.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                }
            }
        } else {
            ivEmpty.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
        }
        closeDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last grid position is the placeholder. With five members the adapter count is 6, so
        // position 5 opens SettingListActivity with from = 1.
        if (position == mAdapter.getCount() - 1) {
            Intent intent = new Intent(mContext, SettingListActivity.class);
            intent.putExtra("from", 1);
            startActivity(intent);
        } else {
            CommitteeGroupUser bean = (CommitteeGroupUser) mAdapter.getItem(position);
            // The menu opens only for muted members (isDisabled == 1) who are not teachers
            // (userType 1). The tag is set right away, before any menu button can be clicked.
            if (bean != null && bean.getUserType() != 1 && bean.getIsDisabled() == 1) {
                menuLayout.setVisibility(View.VISIBLE);
                menuPanel.startAnimation(menuPanelIn);
                menuPanel.setTag(bean);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume builds a fresh list with exactly one placeholder, so returning from
        // SettingForbidChatActivity shows the updated mute states.
        loadData(mClassId);
    }
}
