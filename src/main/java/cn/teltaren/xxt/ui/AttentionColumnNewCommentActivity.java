/*
 * Shows the comments on one column article in a pull-to-refresh expandable list, split into a hot
 * group and a recent group. onCreate registers a local broadcast receiver, reads the article id,
 * binds the views, and then calls initView, which builds the adapter and starts the first load
 * through getNewData. Pulling down reloads the first page, and pulling up calls getMoreData, which
 * appends the next page to the last group. The CustomDialog reports back through getText: type 1
 * keeps a draft in the comment button label, and type 2 posts the comment. Likes go through
 * praiseComment, which edits the loaded beans in place. CommentBeans and titles are handed to
 * every adapter instance this class creates.
 */
package cn.teltaren.xxt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshExpandableListView;
import cn.teltaren.xxt.adapter.ColumnCommentAdapter;
import cn.teltaren.xxt.bean.attention.ColumnArticleCommentBean;
import cn.teltaren.xxt.custominterface.GetEditTextListener;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专栏评论列表页
 */
public class AttentionColumnNewCommentActivity extends
        XXTBaseActivity implements View.OnClickListener, GetEditTextListener,
        ColumnCommentAdapter.CommentPraiseListener {
    /**
     * Sent with the app-wide sendBroadcast after a comment posts successfully. It is separate from
     * the local "ATTENTION_COMMENT_REFRESH" action that this activity listens for.
     */
    private static String ACTION_COMMENT = "cn.teltaren.xxt.ui.attention.column.comment";
    /**
     * 返回按钮
     */
    private ImageView img_back;

    /**
     * getNewData splits by this count but tests the size against the literal 5. Both values must
     * stay equal for the copy loops to stay within the list.
     */
    private static final int HOT_COUNT = 5;// 热门评论数量
    /**
     * 评论按钮
     */
    private TextView txt_comment;
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 专栏文章ID
     */
    private long articleId;
    /**
     * listview
     */
    private ExpandableListView listView;
    /**
     * 上拉listview
     */
    private PullToRefreshExpandableListView pullToRefreshListView;
    /**
     * 评论列表数据
     */

    private List<ArrayList<ColumnArticleCommentBean>> CommentBeans = new ArrayList<ArrayList<ColumnArticleCommentBean>>();

    /**
     * 注册广播接收器
     */
    private OnRefreshBroadcastReceiver broadcastReceiver;
    /**
     * 列表空白数据
     */
    private LinearLayout linear_empty;
    /**
     * listview头标题文本
     */
    private List<String> titles;
    /**
     * adapter
     */
    private ColumnCommentAdapter adapter;

    // 访问方式1新加载2加载更多
    private static int TYPE_NEW = 1;
    /**
     * Passed as the request type when fetching older comments. TYPE_NEW is used for the first
     * page.
     */
    private static int TYPE_MORE = 2;
    /**
     * Number of comments asked for in each request, for both new and more loads.
     */
    private static int PAGESIZE = 20;

    /**
     * A new dialog is built on each tap of the comment button that passes the login check.
     */
    private CustomDialog dialog;

    /**
     * The dialog receives the handler and uses this what value to ask for the label to be reset to
     * the placeholder.
     */
    private static int MESSAGE_WHAT = 0x1234;
    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the activity. That is the main thread, so handleMessage can touch views.
     */
    private MyHandler handler = new MyHandler();

    private final class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored. Only this one restores the "说两句吧" placeholder.
            if (msg.what == MESSAGE_WHAT)
                txt_comment.setText("说两句吧");
        }
    }

    /**
     * Private overload with no arguments that binds the views and sets mContext. It must run
     * before initView, which uses the list view, img_back and mContext.
     */
    private void findViewById() {
        mContext = this;
        img_back = (ImageView) findViewById(R.id.img_back);

        linear_empty = (LinearLayout) findViewById(R.id.llCommentEmpty);
        pullToRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.comment_listview);
        txt_comment = (TextView) findViewById(R.id.txt_comment);
        txt_comment.setOnClickListener(this);
    }

    /**
     * 加载更多数据
     */
    private void getMoreData(long endDt) {
        // Asks for comments older than endDt, which the pull-up handler takes from the adapter's
        // last item. The request and its result do not touch titles or the group split.
        AttentionRequestApi.getInstance().getArticleCommentList(mContext,
                articleId, endDt, TYPE_MORE, PAGESIZE, new IApiCallBack() {

            @Override
            public void onGetResult(String requestUrl,
                                    String actionName, JSONObject jsonRoot, int errCode) {
                if (errCode == 0 && jsonRoot != null) {
                    try {
                        int state = jsonRoot.getInt("state");
                        if (state == 1) {
                            List<ColumnArticleCommentBean> list = JsonUtil
                                    .parseObjectList(jsonRoot.get("comments")
                                                    .toString(),
                                            ColumnArticleCommentBean.class);
                            if (list != null && list.size() > 0) {

                                // With two groups the page is appended to the recent group, the
                                // last one. With one group it goes to index 0. With no groups,
                                // get(0) throws, the catch below logs it, and the page is dropped.
                                int len = CommentBeans.size();
                                if (len >= 2)
                                    CommentBeans.get(len - 1).addAll(
                                            (ArrayList<ColumnArticleCommentBean>) list);
                                else
                                    CommentBeans.get(0).addAll(
                                            (ArrayList<ColumnArticleCommentBean>) list);

                                // Reached only after a page was appended, so at least one group
                                // exists and the first test already hides the empty view.
                                if (CommentBeans != null && CommentBeans.size() > 0
                                        || CommentBeans.get(0).size() > 0) {
                                    linear_empty.setVisibility(View.GONE);
                                } else {
                                    linear_empty.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A state other than 1 is shown to the user through the server's msg
                            // text.
                            ToastUtil.showToast(mContext,
                                    jsonRoot.getString("msg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
                }
                // Runs on success, on errors and after a caught exception, so the pull-up
                // indicator always stops.
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * 初始化新数据
     */
    private void getNewData() {
        // endDt 0 with TYPE_NEW fetches the newest page. The result rebuilds both groups and the
        // titles from scratch.
        AttentionRequestApi.getInstance().getArticleCommentList(mContext,
                articleId, 0, TYPE_NEW, PAGESIZE, new IApiCallBack() {

                    @Override
                    public void onGetResult(String requestUrl, String success,
                                            JSONObject jsonRoot, int errCode) {
                        // Closes the progress dialog that initView opened before the first load.
                        // It runs before any parsing, so the dialog goes away even on errors.
                        DialogUtil.closeProgressDialog();
                        if (errCode == 0 && jsonRoot != null) {
                            try {
                                int state = jsonRoot.getInt("state");
                                if (state == 1) {
                                    linear_empty.setVisibility(View.GONE);
                                    List<ColumnArticleCommentBean> list = JsonUtil
                                            .parseObjectList(jsonRoot.get(
                                                    "comments").toString(),
                                                    ColumnArticleCommentBean.class);
                                    // Clearing before regrouping makes a pull-down replace the
                                    // list instead of appending to it.
                                    CommentBeans.clear();

                                    if (list != null && list.size() > 0) {
                                        linear_empty.setVisibility(View.GONE);

                                        titles.clear();
                                        // For example, 12 comments give titles [hot, recent], with
                                        // indices 0–4 in the hot group and 5–11 in the recent
                                        // group. With 5 or fewer, a single recent group holds the
                                        // parsed list itself.
                                        if (list.size() > 5) {
                                            titles.add(getString(R.string.hot_comment));
                                            titles.add(getString(R.string.recent_comment));

                                            ArrayList<ColumnArticleCommentBean> hotLista = new ArrayList<ColumnArticleCommentBean>();
                                            ArrayList<ColumnArticleCommentBean> recentList = new ArrayList<ColumnArticleCommentBean>();
                                            for (int i = 0; i < HOT_COUNT; i++) {
                                                hotLista.add(list.get(i));
                                            }
                                            for (int i = HOT_COUNT; i < list.size(); i++) {
                                                recentList.add(list.get(i));
                                            }
                                            CommentBeans.add(hotLista);
                                            CommentBeans.add(recentList);
                                        } else {
                                            titles.add(getString(R.string.recent_comment));
                                            // Only one group exists here, so getMoreData appends
                                            // later pages to index 0.
                                            CommentBeans.add((ArrayList<ColumnArticleCommentBean>) list);
                                        }

                                    } else {
                                        linear_empty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ToastUtil.showToast(mContext,
                                            jsonRoot.getString("msg"));
                                }
                                // A fresh adapter replaces the previous one on every successful
                                // response, even when state is not 1. The pull-up handler then
                                // reads getLastItemDt from this new instance.
                                adapter = new ColumnCommentAdapter(mContext,
                                        CommentBeans, titles,
                                        AttentionColumnNewCommentActivity.this);
                                listView.setAdapter(adapter);
                                // Each group is expanded so comments show without tapping the
                                // section headers.
                                for (int i = 0, size = CommentBeans.size(); i < size; i++) {
                                    listView.expandGroup(i);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(mContext, "解析数据出错！");
                            }
                        } else {
                            ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
                        }
                        // Ends the pull-down animation whatever the outcome of the request.
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    private void initView() {
        // titles must exist before the adapter is created and before the getNewData callback calls
        // titles.clear().
        titles = new ArrayList<String>();
        img_back.setOnClickListener(this);
        // BOTH turns on pull-down to reload and pull-up to load more.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ExpandableListView> refreshView) {
                        getNewData();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ExpandableListView> refreshView) {
                        // The adapter's last item time becomes the cursor for the next page. This
                        // depends on the adapter that getNewData set most recently.
                        long endDt = adapter.getLastItemDt();
                        getMoreData(endDt);
                    }
                });
        // Starts with an adapter over the empty lists, so the view has something to render before
        // the first response.
        listView = pullToRefreshListView.getRefreshableView();
        adapter = new ColumnCommentAdapter(mContext, CommentBeans, titles,
                AttentionColumnNewCommentActivity.this);
        listView.setAdapter(adapter);
        // A null indicator hides the group expand arrow. Groups are expanded in code instead.
        listView.setGroupIndicator(null);
        // Closed in the getNewData callback.
        DialogUtil.showProgressDialog(mContext, "数据正在加载中....");
        getNewData();
    }

    /**
     * Called by CustomDialog. type 1 mirrors the draft into the button label, and type 2 submits
     * the text as a new comment.
     */
    @Override
    public void getText(int type, final String text) {
        if (type == 1) {
            if (!TextUtils.isEmpty(text)) {
                // For example, "hi" gives "[草稿]hi", with start 0 and span 3. The red span covers
                // indices 0–3, which is exactly the four-character prefix. onClick strips these 4
                // characters again to restore the draft.
                String value = "[草稿]" + text;
                int start = value.indexOf("[草稿]");
                int span = value.indexOf("]");
                SpannableStringBuilder style = new SpannableStringBuilder(value);

                style.setSpan(new ForegroundColorSpan(Color.RED), start,
                        span + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                txt_comment.setText(style);
            } else {
                txt_comment.setText("说两句吧");
            }

        } else if (type == 2) {
            // On success the list reloads and ACTION_COMMENT is broadcast. Any other state shows a
            // failure toast, and the label keeps its current text.
            AttentionRequestApi.getInstance().sendArticleComment(mContext,
                    articleId, text, new IApiCallBack() {

                        @Override
                        public void onGetResult(String requestUrl,
                                                String actionName, JSONObject jsonRoot, int errCode)
                                throws JSONException {

                            if (errCode == 0 && jsonRoot != null) {
                                int success = jsonRoot.getInt("state");
                                if (success == 1) {
                                    ToastUtil.showToast(mContext, "评论成功!");
                                    getNewData();
                                    sendBroadcast(new Intent(ACTION_COMMENT));
                                } else {
                                    ToastUtil.showToast(mContext, "评论失败!");
                                }
                            } else {
                                ToastUtil.showToast(mContext,
                                        R.string.toast_request_fail);
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.txt_comment) {
            // A null role, or an empty account together with level 0 and user id 112, counts as
            // not signed in. Those users are sent to login with the article id, so they can come
            // back to this article.
            if (role == null
                    || (StringUtil.isEmpty(role.getAccount())
                    && role.getLevel() == 0 && role
                    .getUserId() == 112)) {
                Bundle bundle = new Bundle();
                bundle.putInt("fromType", 110);
                bundle.putLong("articleId", articleId);
                IntentProjectUtil.startActivityByActionName(this,
                        IntentStaticString.LoginActivityStr, bundle);
            } else {
                dialog = new CustomDialog(AttentionColumnNewCommentActivity.this);
                dialog.setListener(AttentionColumnNewCommentActivity.this);
                // The dialog cannot be closed by touching outside or by pressing back. Its own
                // listener and handler callbacks decide what happens to the text.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                // Otherwise the first 4 characters are dropped to remove the draft prefix. For the
                // 4-character placeholder "说两句吧", substring(4, 4) yields "", so the dialog opens
                // empty.
                if (txt_comment.getText().toString().isEmpty()) {
                    dialog.setData("", handler);
                } else {
                    dialog.setData(txt_comment.getText().toString().substring(
                            4, txt_comment.length()), handler);
                }
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attention_column_comment_list_activity);
        // The receiver goes on the local manager from UIUtil and is removed from the same manager
        // in onDestroy.
        broadcastReceiver = new OnRefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(
                "ATTENTION_COMMENT_REFRESH");
        UIUtil.getLocalBroadcastManager(this).registerReceiver(broadcastReceiver, intentFilter);
        // The long extra is tried first, and 0 means it is absent. The same key is then read as a
        // string and parsed, so for example "42" gives 42.
        articleId = getIntent().getLongExtra("articleId", 0);
        if (articleId == 0) {
            articleId = Long.parseLong(getIntent().getExtras().getString(
                    "articleId"));
        }
        // Views must be bound before initView uses them and starts loading.
        findViewById();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver so no refresh broadcast reaches this activity after it is
        // destroyed.
        UIUtil.getLocalBroadcastManager(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void praiseComment(final int groupPosition, final int position,
                              int praiseType) {

        // This check has no account test, unlike onClick. Any level-0 user with id 112 is blocked
        // here even when an account is set.
        if (role == null
                || (role.getLevel() == 0 && role.getUserId() == 112)) {
            Toast toast = Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // The comment id is read from the group and item positions the adapter passed in at
            // the time of the tap.
            AttentionRequestApi.getInstance().attentionPraise(mContext,
                    CommentBeans.get(groupPosition).get(position).getCommentId(),
                    praiseType, new IApiCallBack() {

                        @Override
                        public void onGetResult(String requestUrl,
                                                String actionName, JSONObject jsonRoot, int errCode)
                                throws JSONException {
                            if (errCode == 0 && jsonRoot != null) {

                                int success = jsonRoot.getInt("state");
                                if (success == 1) {
                                    // On success the bean is marked as praised and its count is
                                    // bumped locally without a reload, for example 3 → 4.
                                    // notifyDataSetChanged then redraws the row.
                                    CommentBeans.get(groupPosition).get(position).setPraise(1);
                                    CommentBeans.get(groupPosition).get(position).setPraisecount(
                                            CommentBeans.get(groupPosition).get(position).getPraisecount() + 1);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showToast(mContext, "点赞失败!");
                                }

                            } else {
                                ToastUtil.showToast(mContext,
                                        R.string.toast_request_fail);
                            }
                        }
                    });
        }
    }

    /**
     * Registered in onCreate for "ATTENTION_COMMENT_REFRESH" on the local broadcast manager.
     */
    class OnRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the whole first page, which also rebuilds the groups and the adapter.
            if (intent.getAction().equals("ATTENTION_COMMENT_REFRESH")) {
                getNewData();
            }
        }

    }
}
