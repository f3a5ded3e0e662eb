/*
 * Shows the comments on one article in a pull-to-refresh list, loading them page by page through
 * AttentionRequestApi into CommentBeans and ColumnListCommentAdapter. onCreate reads the article
 * id, binds the views, then initView installs the adapter and starts the first load. Pulling down
 * reloads the first page, and pulling up asks for the page after the last shown item's timestamp.
 * Tapping the comment bar opens CustomDialog, which answers through getText: type 1 shows a draft
 * in the bar, and type 2 posts the comment, then reloads and broadcasts ACTION_COMMENT.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ColumnListCommentAdapter;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.ColumnArticleCommentBean;
import cn.teltaren.xxt.custominterface.GetEditTextListener;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionColumnListActivity extends XXTBaseActivity implements View.OnClickListener, GetEditTextListener {
	private ListView listView;
	private ImageView img_back;
	private LinearLayout linear_empty;
	private PullToRefreshListView pullToRefreshListView;
	private TextView txt_comment;
	/**
	 * The adapter is built over this list; getNewData replaces its contents and getMoreData
	 * appends each non-empty page.
	 */
	private List<ColumnArticleCommentBean> CommentBeans = new ArrayList<ColumnArticleCommentBean>();
	private ColumnListCommentAdapter adapter;
	private CustomDialog dialog;
	private long articleId;
	/**
	 * MyHandler acts only on messages with this code, and it is handed to the dialog through
	 * setData.
	 */
	private final static int MESSAGE_WHAT = 0X1234;
	private static String ACTION_COMMENT = "cn.teltaren.xxt.ui.attention.column.comment";
	/**
	 * Passed to the request as the load type: TYPE_NEW goes with timestamp 0 for the first page,
	 * and TYPE_MORE with the last item's timestamp.
	 */
	private final static int TYPE_NEW = 1;
	private final static int TYPE_MORE = 2;
	private Context mContext;
	private final static int PAGESIZE = 10;
	private final MyHandler handler = new MyHandler() ;

	/**
	 * Created by a field initializer while the activity is constructed, so it runs on that thread
	 * and may touch txt_comment directly.
	 */
	private final class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MESSAGE_WHAT){
				txt_comment.setText("说两句吧");
			}
		}
	}

	/**
	 * Must run before initView, which uses these views and mContext.
	 */
	private void findViewById() {
		mContext = this;
		img_back = (ImageView) findViewById(R.id.img_back);
		linear_empty = (LinearLayout) findViewById(R.id.llCommentEmpty);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
		txt_comment = (TextView) findViewById(R.id.txt_comment);
		txt_comment.setOnClickListener(this);
	}

	/**
	 * On state 1 a non-empty page is appended to both the list and the adapter. Any other state
	 * shows the server's msg, and a failed request shows a network toast.
	 */
	private void getMoreData(long dt) {
		AttentionRequestApi.getInstance().getArticleCommentList(mContext, articleId, dt, TYPE_MORE, PAGESIZE, (new IApiCallBack() {
			@Override
			public void onGetResult(String requestID, String result, JSONObject object, int status) {
				if (status == 0 && object != null) {
					try {
						if (object.getInt("state") == 1) {
							List<ColumnArticleCommentBean> list = JsonUtil.parseObjectList(object.get("comments").toString(), ColumnArticleCommentBean.class);
							// An empty page adds nothing, so the list and the empty view stay as
							// they were.
							if (list != null && list.size() > 0) {
								CommentBeans.addAll(list);
								if (CommentBeans != null && CommentBeans.size() > 0) {
									linear_empty.setVisibility(View.GONE);
								}else{
									if (adapter.getCount()>0) {
										linear_empty.setVisibility(View.GONE);
									}else {
										linear_empty.setVisibility(View.VISIBLE);
									}
								}
								adapter.appendToList(list);
								adapter.notifyDataSetChanged();
							}
						} else {
							ToastUtil.showToast(mContext, object.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
				}
				// Runs on every path, so the pull indicator always stops.
				pullToRefreshListView.onRefreshComplete();
			}
		}));
	}

	/**
	 * Loads the first page and replaces everything shown. It closes the progress dialog that
	 * initView opened before the first call.
	 */
	private void getNewData() {
		AttentionRequestApi.getInstance().getArticleCommentList(mContext, articleId, 0, TYPE_NEW, PAGESIZE, (new IApiCallBack() {
			@Override
			public void onGetResult(String requestID, String result, JSONObject object, int status) {
				DialogUtil.closeProgressDialog();
				if (status == 0 && object != null) {
					try {
						if (object.getInt("state") == 1) {
							linear_empty.setVisibility(View.GONE);
							List<ColumnArticleCommentBean> list = JsonUtil.parseObjectList(object.get("comments").toString(), ColumnArticleCommentBean.class);
							CommentBeans.clear();
							CommentBeans.addAll(list);
							if (CommentBeans != null && CommentBeans.size() > 0) {
								linear_empty.setVisibility(View.GONE);
							}else{
								if (adapter.getCount()>0) {
									linear_empty.setVisibility(View.GONE);
								}else {
									linear_empty.setVisibility(View.VISIBLE);
								}
							}
						} else {
							ToastUtil.showToast(mContext, object.getString("msg"));
						}
						// Runs even when state is not 1, so the adapter is refilled from the
						// unchanged CommentBeans.
						adapter.clear();
						adapter.appendToList(CommentBeans);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						// Errors such as a missing "state" or "comments" key end up here.
						ToastUtil.showToast(mContext, "解析数据出错！");
					}
				} else {
					ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
				}
				pullToRefreshListView.onRefreshComplete();
			}
		}));
	}

	private void initView() {
		img_back.setOnClickListener(this);
		// BOTH enables pull-down for reload and pull-up for the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				linear_empty.setVisibility(View.GONE);
				getNewData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				linear_empty.setVisibility(View.GONE);
				// With no items shown, lastTime stays 0, the same value getNewData sends for the
				// first page.
				long lastTime = 0;
				if (adapter.getLastItem() != null) {
					lastTime = adapter.getLastItem().getDt();
				}
				getMoreData(lastTime);
			}
		});
		listView =  pullToRefreshListView.getRefreshableView();
		adapter = new ColumnListCommentAdapter(mContext, CommentBeans);
		listView.setAdapter(adapter);
		// This dialog is closed in getNewData's callback.
		DialogUtil.showProgressDialog(mContext, "数据正在加载中....");
		getNewData();
	}

	@Override
	public void getText(int type, String string) {
		// Type 1 carries the draft text, and type 2 carries the text to post.
		if (type==1) {
			if (!TextUtils.isEmpty(string)) {
				String s = "[草稿]" + string;
				// s always starts with the prefix, so this is 0, and the red span covers the four
				// prefix characters.
				int color = s.indexOf("[草稿]");
				SpannableStringBuilder style = new SpannableStringBuilder(s);
				style.setSpan(new ForegroundColorSpan(Color.RED), color, color + "[草稿]".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				// The bar then reads "[草稿]" followed by the draft, and onClick strips those four
				// characters again.
				txt_comment.setText(style);
			} else {
				txt_comment.setText("说两句吧");
			}
		}else if (type==2) {
			// On success the first page is reloaded to show the new comment, and ACTION_COMMENT is
			// broadcast.
			AttentionRequestApi.getInstance().sendArticleComment(mContext, articleId, string, (new IApiCallBack() {
				@Override
				public void onGetResult(String requestID, String result, JSONObject object, int status) throws JSONException {
					if ( status == 0 && object != null) {
						if (object.getInt("state") == 1) {
							ToastUtil.showToast(mContext, "评论成功!");
							getNewData();
							sendBroadcast(new Intent(ACTION_COMMENT));
						} else {
							ToastUtil.showToast(mContext, "评论失败!");
						}
					}else {
						ToastUtil.showToast(mContext,R.string.toast_request_fail);
					}
				}
			}));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.img_back) {
			finish();
		}else if (v.getId() == R.id.txt_comment) {
			Role role = this.role;
			// Logged-in users may comment; otherwise the login screen is opened
			if (role != null && (!StringUtil.isEmpty(role.getAccount()) || 
					role.getLevel() != 0 || role.getUserId() != 112)) {
				dialog = new CustomDialog(this);
				dialog.setListener(this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				// A non-empty bar loses its first four characters. For the prompt "说两句吧", which is
				// also four characters, substring(4, 4) gives an empty draft.
				if (txt_comment.getText().toString().isEmpty()) {
					dialog.setData("", handler);
				} else {
					dialog.setData(txt_comment.getText().toString().substring(4, txt_comment.length()), handler);
				}
			} else {
	        	Bundle bundle = new Bundle();
	        	// The login screen receives fromType 110 and the article id.
	        	bundle.putInt("fromType", 110);
	        	bundle.putLong("articleId", articleId);
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr, bundle);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_column_comment_detail);
		// articleId is 0 when the intent has no "articleId" extra.
		articleId = getIntent().getLongExtra("articleId", 0);
		// Views must be bound before initView registers listeners and starts loading.
		findViewById();
		initView();
	}
}
