/*
 * Shows one article comment as the header of a pull-to-refresh list of its replies, and lets the
 * user reply to the comment, reply to a reply, praise the comment and praise replies. onCreate
 * reads the comment bean from the intent before init builds the header from it, then loads the
 * first page. getData(1, 0) reloads from the start, while getData(2, dtime) appends the page after
 * the reply time of the last loaded reply. Text typed in the reply dialog comes back through
 * getText, whose flag selects draft display, a reply to the comment, or a reply to a reply.
 * replyBeanArrayList is the same list the adapter shows, so each change is followed by
 * notifyDataSetChanged.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.AttentionReplyAdapter;
import cn.teltaren.xxt.bean.attention.AttentionReplyBean;
import cn.teltaren.xxt.bean.attention.ColumnArticleCommentBean;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.CustomReplyDialog;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专栏评论回复
 */
public class AttentionColumnReplyActivity extends XXTBaseActivity implements View.OnClickListener,
        CustomReplyDialog.GetEditTextListener, AttentionReplyAdapter.ReplyPraiseListener {

    private static final String TAG = "AttentionColumnReplyActivity";
    private static String ACTION_REPLY = "cn.teltaren.xxt.ui.attention.column.reply";

    private ColumnArticleCommentBean commentBean;
    private ImageView comment_icon_praise;
    private TextView comment_user_reply_count;
    private TextView comment_user_praise_count;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private AttentionReplyAdapter adapter;
    private ArrayList<AttentionReplyBean> replyBeanArrayList;

    /**
     * Page size sent with every reply-list request.
     */
    private int size = 20;
    /**
     * Reply time of the last reply loaded so far; pull-up passes it as the cursor for the next
     * page.
     */
    private long dtime;
    private TextView txt_comment;

    /**
     * 跟帖
     */
    private void attentionReply(String content, long commentId) {
        // Posting to the comment itself is refused when the comment's author is the current user.
        if (commentId == commentBean.getCommentId() && commentBean.getUserId() == role.getUserId()) {
            ToastUtil.showToast(mContext, "不能回复自己的评论");
            return;
        }
        // On return, the stored reply count and the header label both go up by one, other
        // listeners are told through the refresh broadcast, and the list is reloaded from the
        // start so the new reply shows.
        AttentionRequestApi.getInstance().attentionCommentReply(this, commentId, content, new IApiCallBack() {

            @Override
            public void onGetResult(String success, String result, JSONObject root, int status) throws JSONException {
                int replycount = commentBean.getReplycount();
                commentBean.setReplycount(replycount + 1);
                comment_user_reply_count.setText((replycount + 1) + "");
                sendRefreshBroadcast();
                getData(1, 0);

            }
        });

    }

    /**
     * 给跟帖点赞
     *
     * @param clickPosition
     *            点击了第几个跟帖
     */
    private void attentionReplyPraise(final int clickPosition, int replyid) {
        // The first id is the reply at the clicked position; the second value is whatever
        // praiseReply received from the adapter, passed through unchanged.
        AttentionRequestApi.getInstance().attentionPraiseReply(this, replyBeanArrayList.get(clickPosition).getReplyid(),
                replyid, new IApiCallBack() {
                    @Override
                    public void onGetResult(String success, String result, JSONObject root, int status)
                            throws JSONException {
                        // On success the clicked reply is marked praised and its count raised in
                        // place, e.g. 4 becomes 5, without reloading the list.
                        if (root != null && status == 0) {

                            AttentionReplyBean bean = replyBeanArrayList.get(clickPosition);
                            int praisecount = bean.getPraisecount();
                            bean.setIsreplypraised(1);
                            replyBeanArrayList.get(clickPosition).setPraisecount(praisecount + 1);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
                        }
                    }
                });
    }

    /**
     * 取出评论回复列表
     */
    private void getData(final int pull, long timestamp) {
        // pull 1 means a fresh load with timestamp 0; pull 2 means the next page after the given
        // timestamp.
        AttentionRequestApi.getInstance().attentionCommentDetail(this, commentBean.getCommentId(), pull, timestamp,
                size, new IApiCallBack() {
                    @Override
                    public void onGetResult(String success, String result, JSONObject root, int status)
                            throws JSONException {
                        // The progress dialog and the refresh animation are ended before the
                        // result is checked, so they stop on failure too.
                        DialogUtil.closeProgressDialog();
                        refreshListView.onRefreshComplete();
                        if (root != null && status == 0) {
                            if (pull == 1) {
                                // Only a fresh load clears the list; a pull-up keeps what is there
                                // and appends.
                                replyBeanArrayList.clear();
                            }
                            ArrayList<AttentionReplyBean> list = (ArrayList<AttentionReplyBean>) JsonUtil
                                    .parseObjectList(root.get("replylist").toString(), AttentionReplyBean.class);
                            if (list != null && list.size() > 0) {
                                // If 20 replies come back, dtime becomes the reply time of the
                                // 20th, which the next pull-up sends. An empty page leaves dtime
                                // unchanged.
                                dtime = list.get(list.size() - 1).getReplytime();
                                replyBeanArrayList.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
                        }
                    }
                });
    }

    /**
     * listView has to be taken from the refresh view before initHeadview runs, because the header
     * is added to it; the adapter is set last, after the header.
     */
    private void init() {

        txt_comment = (TextView) findViewById(R.id.txt_comment);

        refreshListView = (PullToRefreshListView) findViewById(R.id.comment_reply_listview);
        // BOTH lets pull-down and pull-up each reach the listener set in initListener.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();

        txt_comment.setOnClickListener(this);
        initHeadview();
        replyBeanArrayList = new ArrayList<AttentionReplyBean>();
        DialogUtil.closeProgressDialog();
        // The adapter keeps this list instance, and getData fills that same list.
        adapter = new AttentionReplyAdapter(this, replyBeanArrayList, this, role);
        refreshListView.setAdapter(adapter);
    }

    private void initData() {
        // Has to run before init, because initHeadview reads this bean to fill the header.
        commentBean = (ColumnArticleCommentBean) getIntent().getSerializableExtra("ATTENTION_COMMENT_BEAN");
    }

    private void initHeadview() {

        View headview = LayoutInflater.from(this).inflate(R.layout.layout_attention_reply_headview, null);
        // Added before init calls setAdapter, so the header sits above the replies.
        listView.addHeaderView(headview);
        CircleImageView headImg = ((CircleImageView) headview.findViewById(R.id.comment_detail_user_icon));
        TextView commentContent = (TextView) headview.findViewById(R.id.comment_detail_content);

        comment_icon_praise = (ImageView) headview.findViewById(R.id.comment_icon_praise);
        Button reply = (Button) headview.findViewById(R.id.comment_icon_reply);

        TextView txt_time = (TextView) headview.findViewById(R.id.comment_time);
        TextView userName = (TextView) headview.findViewById(R.id.comment_detail_user_name);
        comment_user_praise_count = (TextView) headview.findViewById(R.id.comment_detail_user_praise_count);
        comment_user_reply_count = (TextView) headview.findViewById(R.id.comment_detail_user_reply_count);

        if (commentBean != null) {
            if (!StringUtil.isEmpty(commentBean.getUserIcon())) {
                Picasso.with(this).load(commentBean.getUserIcon()).placeholder(R.drawable.public_user_head_nomal).into(headImg);
            } else {
                Picasso.with(this).load(R.drawable.public_user_head_nomal).placeholder(R.drawable.public_user_head_nomal).into(headImg);
            }
            commentContent.setText(commentBean.getCommentContent());
            comment_user_reply_count.setText(commentBean.getReplycount() + "");
            comment_user_praise_count.setText(commentBean.getPraisecount() + "");
            userName.setText(commentBean.getUserName());
            txt_time.setText(DateUtil.getDateForAttention(commentBean.getDt()));
            // A praise value of 1 shows the filled icon and disables it, so an already praised
            // comment cannot be praised again from here.
            if(commentBean.getPraise() == 1){
                comment_icon_praise.setImageResource(R.drawable.attention_praise);
                comment_icon_praise.setEnabled(false);
            }else{
                comment_icon_praise.setImageResource(R.drawable.attention_normal);
                comment_icon_praise.setEnabled(true);
                comment_icon_praise.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Disabled before the request so repeated taps send nothing more;
                        // praiseComment enables it again only when the server reports a failed
                        // praise.
                        comment_icon_praise.setEnabled(false);
                        praiseComment(1);
                    }
                });

            }

        }
        reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Because && binds tighter than ||, the login page opens when role is null, or
                // when the account is empty, the level is 0 and the user id is 112 together.
                if (role == null || StringUtil.isEmpty(role.getAccount()) && role.getLevel() == 0
                        && role.getUserId() == 112) {
                    toLoginPage();
                } else {
                    if (commentBean.getUserId() == role.getUserId()) {
                        ToastUtil.showToast(mContext, "不能回复自己的评论");
                        return;
                    }
                    // Position -1 makes showDialog use the generic hint instead of a reply
                    // author's name.
                    showDialog(-1, 2);
                }
            }
        });
    }

    private void initListener() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Only pull-down shows the progress dialog; pull-up relies on the list's own
                // loading indicator.
                DialogUtil.showProgressDialog(mContext, "数据正在加载中....");

                getData(1, 0);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page after the oldest reply loaded so far.
                getData(2, dtime);

            }
        });
    }

    private void sendRefreshBroadcast() {
        // Carries no extras; only the action tells receivers what happened.
        Intent intent = new Intent();
        intent.setAction("ATTENTION_COMMENT_REFRESH");
        sendBroadcast(intent);
    }

    /**
     * 显示回复的弹出框
     */
    private void showDialog(int clickPosition, int type) {
        String name;
        // -1 means the reply targets the comment itself; any other value is an index into
        // replyBeanArrayList whose author name becomes the hint.
        if (clickPosition == -1) {
            name = "说点什么";
        } else {
            name = replyBeanArrayList.get(clickPosition).getReplyusername();
        }

        CustomReplyDialog dialog = new CustomReplyDialog(this, ToastUtil.handler, clickPosition, type, name);
        dialog.setListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    @Override
    public void getText(int flag, int position, String text) {
        // Flag 1 reports the dialog's draft text, 2 a reply to the comment, 3 a reply to the reply
        // at position.
        if(flag==1){
            // 草稿|内容
            if(!TextUtils.isEmpty(text)){
                String s = "[草稿]" + text;
                // The tag is at the start, so index is 0 and the red span covers characters 0 to
                // 4, exactly the four characters of the tag.
                int index = s.indexOf("[草稿]");
                SpannableStringBuilder ssb = new SpannableStringBuilder(s);
                ssb.setSpan(new ForegroundColorSpan(Color.RED), index, index + 4,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                txt_comment.setText(ssb);
            }else{
                txt_comment.setText("说两句吧");
            }
        } else if (flag == 2) {
            // 评论
            attentionReply(text, commentBean.getCommentId());
        } else if (flag == 3) {
            // 回复
            attentionReply(text, replyBeanArrayList.get(position).getReplyid());
        }
    }

    @Override
    public void onClick(View v) {
        // Only txt_comment uses this activity as its click listener.
        if (v.getId() == R.id.txt_comment) {
            if (role == null || StringUtil.isEmpty(role.getAccount()) && role.getLevel() == 0
                    && role.getUserId() == 112) {
                toLoginPage();
            } else {
                showDialog(-1, 2);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.attention_column_reply_activity);
        // The intent bean is loaded first, because init builds the header from it.
        initData();
        DialogUtil.showProgressDialog(mContext, "数据正在加载中....");
        init();
        initListener();
        getData(1, 0);

    }

    /**
     * 给评论点赞
     */
    public void praiseComment(int replyid) {
        // Unlike the reply checks, this one ignores the account: it blocks when role is null or
        // when level is 0 and user id is 112.
        if (role == null || role.getLevel() == 0 && role.getUserId() == 112) {
            Toast t = Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            return;
        }
        AttentionRequestApi.getInstance().attentionPraise(mContext, commentBean.getCommentId(), replyid,
                new IApiCallBack() {

                    @Override
                    public void onGetResult(String success, String result, JSONObject root, int status)
                            throws JSONException {
                        if (status == 0 && root != null) {
                            // A state of 1 means the praise was accepted; the label shows the
                            // stored count plus one, while commentBean's own count stays as it
                            // was.
                            if (root.getInt("state") == 1) {
                                int praiseCount = commentBean.getPraisecount();
                                comment_user_praise_count.setText((praiseCount + 1) + "");
                                sendRefreshBroadcast();
                                comment_icon_praise.setImageResource(R.drawable.attention_praise);
                                comment_icon_praise.setEnabled(false);
                            } else {
                                ToastUtil.showToast(mContext, "点赞失败!");
                                // Enabled again so the user can retry after a refused praise.
                                comment_icon_praise.setEnabled(true);
                            }
                        } else {
                            ToastUtil.showToast(mContext, R.string.toast_request_fail);
                        }

                    }
                });
    }

    @Override
    public void praiseReply(int clickPosition, int isPraise) {
        attentionReplyPraise(clickPosition, isPraise);
    }

    @Override
    public void replyComment(int clickPosition) {
        // Type 3 with the clicked position, so the hint shows that reply's author.
        showDialog(clickPosition, 3);

    }

    /**
     * 点击评论跳转到登录界面
     */
    public void toLoginPage() {
        Bundle b = new Bundle();
        // The login screen gets fromType 112 and the current comment bean in the bundle.
        b.putInt("fromType", 112);
        b.putSerializable("ATTENTION_COMMENT_BEAN", commentBean);
        IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr, b);
    }
}
