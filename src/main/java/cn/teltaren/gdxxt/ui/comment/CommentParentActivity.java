package cn.teltaren.gdxxt.ui.comment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.MainUtil;
import cn.teltaren.gdxxt.ui.adapter.CommentListAdapter;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshSwipeScrollView;
import cn.teltaren.widget.pulltorefresh.SwipeScrollView;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.comment.CommentPageBean;
import cn.teltaren.xxt.bean.homeschool.CurrentActivityBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.http.comment.CommentRequestApi;
import cn.teltaren.xxt.http.home.HomeRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广东家长端评论首页
 */

public class CommentParentActivity extends XXTBaseActivity implements View.OnClickListener, CommentListAdapter.OnReplyListener {
    private TextView titleName;
    private ImageView backButton;
    private ImageView titleBackground;
    private TextView noCommentView;
    private RelativeLayout heartLayout;
    private RelativeLayout flowerLayout;

    private CircleImageView flowerButton;
    private TextView heartCountView;
    private TextView flowerCountView;
    private TextView addButton;

    private CommentPageBean pageBean;
    private CommentListAdapter commentAdapter;
    private SwipeMenuListView commentList;
    private PullToRefreshSwipeScrollView pullToRefreshView;
    private View contentView;
    private SwipeScrollView scrollView = null;
    /**
     * Read from "COMMENT_PARENT_COUNT" on each resume. Any value above 0 shows the badge.
     */
    private int parentCommentCount;// 标记未读评价数
    private ImageView pointBadge;
    private AlertDialog dialog;

    /**
     * 获取活动，首次时弹窗展示
     */
    private void loadActivityPopup() {

        // Type 3 is the activity kind used by this page. The popup appears at most once per user,
        // tracked by a per-user flag.
        HomeRequestApi.getInstance().gdActivities(this, 3, new IApiCallBack() {
            @Override
            public void onGetResult(String s, String s1, JSONObject jsonObject, int i) throws JSONException {
                if (i == 0 && jsonObject != null) {
                    if (jsonObject.getInt("state") == 1) {
                        CurrentActivityBean currentActivityBean = JsonUtil.parseObject(jsonObject.toString(),
                                CurrentActivityBean.class);
                        boolean isShow = SharedPreferencesUtil.getBoolean(CommentParentActivity.this, role
                                .getUserId() + "" + "IS_SHOW", false);
                        // The flag is saved before the dialog is shown, so the popup will not
                        // appear again even if showing it fails.
                        if (currentActivityBean.getShow() == 1 && !isShow) {
                            SharedPreferencesUtil.saveBoolean(CommentParentActivity.this, role.getUserId() + ""
                                    + "IS_SHOW", true);
                            dialog = MainUtil.showActivityDialog(CommentParentActivity.this, 3,
                                    currentActivityBean, CommentParentActivity.this);
                        }
                    } else {
                        ToastUtil.showToast(CommentParentActivity.this, jsonObject.getString("msg"));
                    }
                }
            }
        });

    }

    private void loadCommentInfo() {
        CommentRequestApi.getInstance().getCommentInfo(this, role.getUserType(), new IApiCallBack() {
            @Override
            public void onGetResult(String s, String s1, JSONObject jsonObject, int i) throws JSONException {
                // Stops the pull-to-refresh spinner on every result, including failures, so it
                // never stays spinning.
                pullToRefreshView.onRefreshComplete();
                if (i == 0 && jsonObject != null) {
                    if (jsonObject.getInt("state") == 1) {
                        pageBean = JsonUtil.parseObject(jsonObject.toString(), CommentPageBean.class);
                        // This save runs before the null check below, and the flower page and
                        // onRestart read this value. A null pageBean would throw here.
                        SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), "REMAIN_FLOWER_COUNT", pageBean
                                .getRemainflowercount());
                        if (pageBean != null && pageBean.getCommentlist() != null) {
                            noCommentView.setVisibility(View.GONE);
                            setData();
                        } else {
                            noCommentView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noCommentView.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(BaseApplication.getAppContext(), jsonObject.getString("msg"));
                    }
                }
            }
        });
    }

    private void bindScrollView() {
        scrollView = pullToRefreshView.getRefreshableView();
        // The content is inflated separately and put inside the refreshable scroll view.
        // bindScrollView must run after init, which creates contentView and commentList.
        scrollView.addView(contentView);
        // Lets the scroll view pass swipe gestures to the list.
        scrollView.setSwipeMenuListView(commentList);
    }

    /**
     * 刷新评价点标志数量
     */
    private void refreshParentCount() {
        parentCommentCount = SharedPreferencesUtil.getInt(BaseApplication.getAppContext(), "COMMENT_PARENT_COUNT", 0);

        if (parentCommentCount > 0) {
            pointBadge.setVisibility(View.VISIBLE);
        } else {
            pointBadge.setVisibility(View.GONE);
        }
    }

    /**
     * 未读评价数置0
     */
    private void markCommentsRead() {
        try {
            // Code 27 is passed to updateUnRead for this page's unread records. Any failure is
            // only logged, so opening the page still works.
            MsgDBHelper.getInstance().updateUnRead(27);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        this.pullToRefreshView = (PullToRefreshSwipeScrollView) findViewById(R.id.comment_pull_to_refresh_view);
        this.contentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_parent_content, null);
        this.flowerLayout = (RelativeLayout) contentView.findViewById(R.id.comment_flower_layout);
        this.heartLayout = (RelativeLayout) contentView.findViewById(R.id.comment_heart_layout);
        flowerLayout.setVisibility(View.VISIBLE);
        heartLayout.setVisibility(View.VISIBLE);
        this.titleName = (TextView) contentView.findViewById(R.id.comment_title_name);
        this.backButton = (ImageView) contentView.findViewById(R.id.comment_iv_back);
        this.titleBackground = (ImageView) contentView.findViewById(R.id.comment_title_bg);
        this.pointBadge = (ImageView) contentView.findViewById(R.id.comment_point);
        this.noCommentView = (TextView) contentView.findViewById(R.id.iv_no_comment);

        this.addButton = (TextView) contentView.findViewById(R.id.comment_add);
        this.flowerButton = (CircleImageView) contentView.findViewById(R.id.comment_flower);
        this.heartCountView = (TextView) contentView.findViewById(R.id.comment_heart_count);
        this.flowerCountView = (TextView) contentView.findViewById(R.id.comment_flower_count);
        // The list id comes from another module's R class.
        this.commentList = (SwipeMenuListView) contentView.findViewById(telsanor.cn.teltaren.xxt.R.id.comment_listview);
    }

    private void initListener() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        flowerButton.setOnClickListener(this);
        heartCountView.setOnClickListener(this);
        flowerCountView.setOnClickListener(this);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeScrollView> refreshView) {
                loadCommentInfo();
                // Refreshing hides the unread badge right away.
                pointBadge.setVisibility(View.GONE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeScrollView> refreshView) {
            }
        });
    }

    private void setData() {
        // A new adapter is built on every load, instead of updating the old one.
        commentAdapter = new CommentListAdapter(this, pageBean.getCommentlist(), role, this);
        commentList.setAdapter(commentAdapter);
        commentList.setEmptyView(noCommentView);

        heartCountView.setText("总共获得" + pageBean.getGetheartcount() + "个爱心");
        flowerCountView.setText("今天剩余" + pageBean.getRemainflowercount() + "朵鲜花");
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == addButton) {
            // The role must pass the level check before it can give flowers. If it fails, the
            // method returns quietly.
            if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
                return;
            }
            startActivity(new Intent(CommentParentActivity.this, CommentGiveFlowerActivity.class));
        } else if (v == flowerCountView) {
            startActivity(new Intent(CommentParentActivity.this, CommentParentSendFlowerRecordActivity.class));
        } else if (v == heartCountView) {
            startActivity(new Intent(CommentParentActivity.this, CommentParentGetHeartRecordActivity.class));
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
        bindScrollView();

        markCommentsRead();

        initListener();
        loadActivityPopup();
        loadCommentInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The unread count is reset on both pause and destroy, so the badge is cleared once the
        // page has been seen.
        SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), "COMMENT_PARENT_COUNT", 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferencesUtil.saveInt(BaseApplication.getAppContext(), "COMMENT_PARENT_COUNT", 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flower page may have used flowers, so this shows the balance it saved instead of the
        // older pageBean value.
        int remainFlowers = SharedPreferencesUtil.getInt(BaseApplication.getAppContext(), "REMAIN_FLOWER_COUNT", 0);
        flowerCountView.setText("今天剩余" + remainFlowers + "朵鲜花");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshParentCount();
    }

    /**
     * Replies to the comment at this list position. A success reloads the whole page to show the
     * reply.
     */
    @Override
    public void replyComment(int position, String content) {
        if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
            return;
        }
        CommentRequestApi.getInstance().commentReply(this, content, pageBean.getCommentlist().get(position).getCommentid
                (), new IApiCallBack() {
            @Override
            public void onGetResult(String s, String s1, JSONObject jsonObject, int i) throws JSONException {
                if (i == 0 && jsonObject != null) {
                    if (jsonObject.getInt("state") == 1) {
                        BaseResponse response = JsonUtil.parseObject(jsonObject.toString(), BaseResponse.class);
                        ToastUtil.showToast(mContext, response.getMsg());
                        loadCommentInfo();
                    } else {
                        ToastUtil.showToast(BaseApplication.getAppContext(), jsonObject.getString("msg"));
                    }
                }
            }
        });
    }

    /**
     * Gives flowers to the teacher behind the comment at this position. The position must fit
     * pageBean's comment list.
     */
    public void giveFlowerToTeacher(int position, int flowerCount) {
        if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
            return;
        }
        CommentRequestApi.getInstance().commentGiveFlower(this, flowerCount, pageBean.getCommentlist().get(position)
                .getTeacherid(), new IApiCallBack() {
            @Override
            public void onGetResult(String s, String s1, JSONObject jsonObject, int i) throws JSONException {
                if (i == 0 && jsonObject != null) {
                    if (jsonObject.getInt("state") == 1) {
                        BaseResponse response = JsonUtil.parseObject(jsonObject.toString(), BaseResponse.class);
                        // Unlike the flower page, this path does not change the stored
                        // "REMAIN_FLOWER_COUNT".
                        Toast.makeText(CommentParentActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.showToast(BaseApplication.getAppContext(), jsonObject.getString("msg"));
                    }
                }
            }
        });
    }
}
