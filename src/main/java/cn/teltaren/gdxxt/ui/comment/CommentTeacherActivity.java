/*
 * Builds the teacher's comment page: a pull-down scroll view that holds a separately inflated
 * content view with a header, today's flower receipts, totals and a swipe-menu list of comments.
 * onCreate looks up the views, puts the content view into the scroll view, marks one unread
 * message type as read, wires the listeners, asks for a one-time activity dialog and then loads
 * the page. When a load succeeds it posts message 100 to the handler, which runs setData to
 * rebuild the flower rows and the comment adapter from commentPage. Replies entered in the adapter
 * come back through replyComment, which posts the reply and then reloads the whole page. onResume
 * and onDestroy start and stop a usage-statistics record and handle the pending-comment dot.
 */
package cn.teltaren.gdxxt.ui.comment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.gdxxt.ui.adapter.CommentListAdapter;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshSwipeScrollView;
import cn.teltaren.widget.pulltorefresh.SwipeScrollView;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.comment.CommentBean;
import cn.teltaren.xxt.bean.comment.CommentPageBean;
import cn.teltaren.xxt.bean.comment.GetFlowerBean;
import cn.teltaren.xxt.bean.homeschool.CurrentActivityBean;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.http.comment.CommentRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import app.util.MainUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师端点评界面
 * 
 */
public class CommentTeacherActivity extends XXTBaseActivity implements View.OnClickListener,
        CommentListAdapter.OnReplyListener {
    
    private PullToRefreshSwipeScrollView refreshScrollView; // 刷新器
    
    private View contentView; // 内容视图
    
    private LinearLayout flowerListContainer; // 领取鲜花记录
    
    private ImageView backIcon; // 返回
    
    private ImageView titleBgView; // 头部背景图
    
    private ImageView pointView; // 点评上的点
    
    private TextView titleNameView; // 头部标题
    
    private TextView addCommentView; // 点评按钮
    
    private CircleImageView flowerImage; // 鲜花图标
    
    private TextView heartCountView; // 获取爱心数量
    
    private TextView flowerCountView; // 总获取鲜花数量
    
    private TextView getFlowerCountView; // 获取鲜花数量
    
    private TextView emptyView; // 什么都没有的view
    
    private SwipeMenuListView commentListView; // 列表
    
    private LayoutInflater inflater;
    
    /**
     * This is the activity dialog from showActivityDialog; it is dismissed by a tap on its image
     * or in onDestroy.
     */
    private AlertDialog dialog;
    
    private CommentListAdapter commentAdapter;
    
    /**
     * Holds the last successful page; setData builds the views from it, and replyComment uses it
     * to turn a list position into a comment id.
     */
    private CommentPageBean commentPage;
    
    /**
     * The pending count is read from preferences on each resume and decides whether the dot is
     * visible.
     */
    private int pendingCount;
    
    // swipescrollview的scrollview
    private SwipeScrollView scrollView = null;
    
    /**
     * Created during construction, so it runs on the main thread; only what == 100 is handled, and
     * it means new page data is ready for setData.
     */
    Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    setData();
                    break;
                
            }
        }
    };
    
    /**
     * 显示活动
     */
    private void showActivityDialog() {
        // Fetches the current activity; a dialog is shown only if the server marks it for display
        // and it has not yet been shown to this user.
        HomeRequestApi.getInstance().gdActivities(this, 3, new IApiCallBack() {
            @Override
            public void onGetResult(String url, String msg, JSONObject object, int state) throws JSONException {
                if (state != 0 || null == object) {
                    return;
                }
                int state2 = object.getInt("state");
                if (state2 == 1) {
                    CurrentActivityBean act = JsonUtil.parseObject(object.toString(), CurrentActivityBean.class);
                    // The flag key is the user id followed by "IS_SHOW", so each user on the
                    // device sees the dialog at most once while that preference is kept.
                    boolean isShow = SharedPreferencesUtil.getBoolean(CommentTeacherActivity.this,
                            role.getUserId() + "IS_SHOW", false);
                    if (act.getShow() == 1 && !isShow) {
                        // The flag is saved before the dialog opens, so later loads do not show it
                        // again even if this one is dismissed at once.
                        SharedPreferencesUtil.saveBoolean(CommentTeacherActivity.this, role.getUserId() + "IS_SHOW",
                                true);
                        // This activity is passed as the click listener, which is why onClick
                        // handles the dialog's image id.
                        dialog = MainUtil.showActivityDialog(CommentTeacherActivity.this, 3, act,
                                CommentTeacherActivity.this);
                    }
                } else {
                    ToastUtil.showToast(BaseApplication.getAppContext(), object.getString("msg"));
                }
                
            }
        });
    }
    
    /**
     * 获取点评信息
     */
    private void loadCommentInfo() {
        // The progress dialog is closed first thing in the callback, so it closes on every
        // outcome.
        DialogUtil.showProgressDialog(this, "获取评价数据中，请稍后...");
        CommentRequestApi.getInstance().getCommentInfo(this, role.getUserType(), new IApiCallBack() {
            
            @Override
            public void onGetResult(String url, String msg, JSONObject object, int state) throws JSONException {
                DialogUtil.closeProgressDialog();
                refreshScrollView.onRefreshComplete();
                // A transport failure or a missing body shows a generic retry toast and leaves the
                // current content as it is.
                if (state != 0 || null == object) {
                    ToastUtil.showToast(BaseApplication.getAppContext(), "数据请求失败,请重试!");
                } else {
                    int state2 = object.getInt("state");
                    if (state2 == 1) {
                        commentPage = JsonUtil.parseObject(object.toString(), CommentPageBean.class);
                        // A page with bean state 1 and a non-null comment list counts as content;
                        // any other page shows the empty view.
                        if (commentPage.getState() == 1 && commentPage != null && commentPage.getCommentlist() != null) {
                            emptyView.setVisibility(View.GONE);
                            // setData runs through the handler rather than being called directly
                            // here.
                            Message.obtain(handler, 100).sendToTarget();
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(BaseApplication.getAppContext(), object.getString("msg"));
                    }
                }
            }
        });
    }
    
    private void initScrollView() {
        // 获取SwipeScrollView
        scrollView = refreshScrollView.getRefreshableView();
        // The content view becomes the scroll view's only child; init must have inflated it, and
        // commentListView must be assigned, before this runs.
        scrollView.addView(contentView);
        scrollView.setSwipeMenuListView(commentListView);
    }
    
    private void refreshPendingBadge() {
        // Example: a stored count of 3 shows the dot and the count is reset to 0, so on the next
        // resume the dot is hidden unless something has raised the count again.
        pendingCount = SharedPreferencesUtil.getInt(BaseApplication.getAppContext(), "COMMENT_TEACHER_COUNT", 0);
        if (pendingCount > 0) {
            pointView.setVisibility(View.VISIBLE);
        } else {
            pointView.setVisibility(View.GONE);
        }
        SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), "COMMENT_TEACHER_COUNT", 0);
        
    }
    
    private void markCommentRead() {
        try {
            // Exceptions from the database update are printed and swallowed, so the screen still
            // opens.
            MsgDBHelper.getInstance().updateUnRead(27);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void init() {
        inflater = LayoutInflater.from(this);
        refreshScrollView = (PullToRefreshSwipeScrollView) this.findViewById(R.id.comment_pull_to_refresh_view);// 刷新器
        
        // Scrolling is turned off while a refresh runs, so the content cannot be moved during a
        // reload.
        refreshScrollView.setScrollingWhileRefreshingEnabled(false);
        
        // The content is inflated with no parent and added to the scroll view later, so every
        // header and list view is looked up on contentView rather than on the activity.
        contentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_teacher_content, null);
        flowerListContainer = (LinearLayout) contentView.findViewById(R.id.comment_get_flower_list_container); // 老师领取鲜花内容的容器
        
        titleNameView = (TextView) contentView.findViewById(R.id.comment_title_name); // 老师点评头部标题
        backIcon = (ImageView) contentView.findViewById(R.id.comment_iv_back); // 老师点评返回
        titleBgView = (ImageView) contentView.findViewById(R.id.comment_title_bg); // 老师点评的头部背景
        
        pointView = (ImageView) contentView.findViewById(R.id.comment_point); // 老师点评右面的点
        emptyView = (TextView) contentView.findViewById(R.id.iv_no_comment); // 老师点评为空时显示
        addCommentView = (TextView) contentView.findViewById(R.id.comment_add); // 老师点评添加
        flowerImage = (CircleImageView) contentView.findViewById(R.id.comment_flower); // 老师点评的鲜花图标
        heartCountView = (TextView) contentView.findViewById(R.id.comment_heart_count); // 老师获取爱心总数查看列表
        flowerCountView = (TextView) contentView.findViewById(R.id.comment_flower_count); // 老师获取鲜花总数查看列表
        getFlowerCountView = (TextView) contentView.findViewById(R.id.comment_get_flower_count); // 老师获取鲜花数
        commentListView = (SwipeMenuListView) contentView.findViewById(telsanor.cn.teltaren.xxt.R.id.comment_listview); // 老师点评的列表
        
    }
    
    private void initListener() {
        backIcon.setOnClickListener(this);
        addCommentView.setOnClickListener(this);
        flowerCountView.setOnClickListener(this);
        // A pull-down reloads the whole page and hides the pending dot at once; the pull-up
        // handler does nothing.
        refreshScrollView.setOnRefreshListener(new OnRefreshListener2<SwipeScrollView>() {
            
            public void onPullDownToRefresh(PullToRefreshBase<SwipeScrollView> refreshView) {
                loadCommentInfo();
                pointView.setVisibility(View.GONE);
            }
            
            public void onPullUpToRefresh(PullToRefreshBase<SwipeScrollView> refreshView) {
            }
        });
    }
    
    private void setData() {
        // Earlier rows are removed first, so a reload does not leave duplicate flower rows.
        flowerListContainer.removeAllViews();
        for (int i = 0; i < commentPage.getGetflowerlist().size(); i++) {
            View view = inflater.inflate(R.layout.item_comment_get_flower_record, null);
            TextView targetFlowerCount = (TextView) view.findViewById(R.id.comment_target_flower_count);
            TextView commentTime = (TextView) view.findViewById(R.id.comment_time);
            TextView flowerCount = (TextView) view.findViewById(R.id.comment_flower_count);
            
            commentTime.setText(DateUtil.getAttendanceTime(commentPage.getGetflowerlist().get(i).getTime()));
            // Example: parent name A with flower count 2 gives the row text "A给您赠送2朵鲜花" and the
            // "+2" label.
            targetFlowerCount.setText(commentPage.getGetflowerlist().get(i).getParentname() + "给您赠送"
                    + commentPage.getGetflowerlist().get(i).getFlowercount() + "朵鲜花");
            flowerCount.setText("+" + commentPage.getGetflowerlist().get(i).getFlowercount());
            flowerListContainer.addView(view);
        }
        // The adapter is rebuilt on each load with this activity as its reply listener.
        commentAdapter = new CommentListAdapter(this, commentPage.getCommentlist(), role, this);
        commentListView.setAdapter(commentAdapter);
        heartCountView.setText("总共获得" + commentPage.getGetheartcount() + "个爱心");
        flowerCountView.setText("总共获得" + commentPage.getGetflowersumcount() + "朵鲜花");
        getFlowerCountView.setText("今天获取鲜花数量为:" + commentPage.getTodaygetflowercount() + "朵");
        commentListView.setEmptyView(emptyView);
        // The scroll back to the top is posted 100 ms later, giving the new rows and list time to
        // be laid out so the page starts at its header.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 100);
    }
    
    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            onBackPressed();
        } else if (v == addCommentView) {
            startActivity(new Intent(CommentTeacherActivity.this, CommentDirectionActivity.class));
        } else if (v == flowerCountView) {
            startActivity(new Intent(CommentTeacherActivity.this, CommentTeacherGetFlowerRecordActivity.class));
        } else if (v == heartCountView) {
        } else if (v.getId() == hw.cn.teltaren.xxt.R.id.image) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_parent);
        init();
        initScrollView();// 初始化SwipeScrollview
        markCommentRead();
        initListener();
        showActivityDialog();
        loadCommentInfo();
    }
    
    // 统计停止
    @Override
    protected void onDestroy() {
        // This ends the statistics record that onResume starts each time the screen resumes.
        StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.CampusComment);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // On exit this resets the parent-side comment count key, which is separate from the
        // teacher count that refreshPendingBadge reads.
        SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), "COMMENT_PARENT_COUNT", 0);
        super.onDestroy();
    }
    
    // 小红圈的复原
    @Override
    protected void onRestart() {
        super.onRestart();
        // The badge is checked once, in onResume, which follows every restart.
    }
    
    // 统计启动
    @Override
    protected void onResume() {
        super.onResume();
        // A record is started on every resume, and the only stop call is in onDestroy.
        StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.CampusComment);
        refreshPendingBadge();
    }
    
    @Override
    public void replyComment(final int position, String content) {
        // The position indexes into the comment list from the latest load, so it must come from
        // the adapter built from that same commentPage.
        CommentRequestApi.getInstance().commentReply(this, content, commentPage.getCommentlist().get(position).getCommentid(), new IApiCallBack() {
            @Override
            public void onGetResult(String url, String msg, JSONObject object, int state) throws JSONException {
                // The transport status is not checked; only a missing body stops the toast and the
                // reload.
                if (object == null) {
                    return;
                }
                BaseResponse baseResponse = JsonUtil.parseObject(object.toString(), BaseResponse.class);
                ToastUtil.showToast(mContext, baseResponse.getMsg());
                // A full reload follows each reply, which rebuilds the adapter through setData so
                // the new reply is shown.
                CommentTeacherActivity.this.loadCommentInfo();
            }
        });
    }
    
}
