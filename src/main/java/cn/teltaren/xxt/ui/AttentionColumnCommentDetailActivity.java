/*
 * Shows the comment list of one column article and lets the user refresh it, page through it, post
 * comments and praise them. The article id comes from the launching intent, as either a long or a
 * string extra. One list, CommentBeans, backs the adapter: getNewData replaces its contents with
 * the first page, and getMoreData appends older pages, using the last item's dt as the cursor. A
 * successful post reloads the list and sends ACTION_COMMENT, and a receiver registered in onCreate
 * for "ATTENTION_COMMENT_REFRESH" also reloads it until onDestroy unregisters it. Praise and
 * comment actions first check the inherited role, and otherwise show a login toast or open the
 * login screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ColumnDetailCommentAdapter;
import cn.teltaren.xxt.bean.attention.ColumnArticleCommentBean;
import cn.teltaren.xxt.custominterface.GetEditTextListener;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;
import cn.teltaren.xxt.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionColumnCommentDetailActivity extends XXTBaseActivity implements View.OnClickListener,GetEditTextListener, ColumnDetailCommentAdapter.CommentPraiseListener{
    /**
     * 返回
     */
    private ImageView img_back;
    /**
     * 评论文本
     */
    private TextView txt_comment;
    /**
     * 无数据显示view
     */
    private LinearLayout linear_empty;
    /**
     * 下拉刷新ListView
     */
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ColumnDetailCommentAdapter adapter;
    private Context mContext;
    /**
     * Handed to the adapter's constructor and refilled in place by both loaders, so positions
     * given by the adapter's praise callback index into it.
     */
    private List<ColumnArticleCommentBean> CommentBeans = new ArrayList<ColumnArticleCommentBean>(); 
    //各种刷新type
    private static int TYPE_NEW = 1;
    private static int TYPE_MORE = 2;
    private static int PAGESIZE = 20;
    /**
     * 新增一条评论更新广播
     */
    private static String ACTION_COMMENT = "cn.teltaren.xxt.ui.attention.column.comment";
    /**
     * Passed to the comment dialog together with handler, and MyHandler resets the placeholder
     * text when a message with this value arrives.
     */
    private static int MESSAGE_WHAT = 0x1234;
    /**
     * 强化dialog.
     */
    private CustomDialog dialog;
    private MyHandler handler = new MyHandler();
    private OnRefreshBroadcastReceiver broadcastReceiver;

    private long articleId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attention_column_comment_detail);
        
        broadcastReceiver = new OnRefreshBroadcastReceiver();
	    IntentFilter intentFilter = new IntentFilter("ATTENTION_COMMENT_REFRESH");  
	    registerReceiver(broadcastReceiver, intentFilter);
        
        // When the long extra is absent or 0, the id is read as a string extra instead. parseLong
        // throws if that text is not numeric.
        articleId = getIntent().getLongExtra("articleId",0);
        if(articleId == 0)
        	articleId = Long.parseLong(getIntent().getExtras().getString("articleId"));
        
        // Must run before initView, which uses the bound views and mContext.
        findViewById();
        initView();
    }
    
    /**
     * 绑定控件ID.
     */
    private void findViewById(){
    	// Used as the context for every API call and toast in this class.
    	mContext = this;
    	img_back = (ImageView) findViewById(R.id.img_back);
    	linear_empty = (LinearLayout) findViewById(R.id.llCommentEmpty);
    	pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
		txt_comment = (TextView)findViewById(R.id.txt_comment);
		
		txt_comment.setOnClickListener(this);
    }
    
    
    /**
     * 得到更多数据
     */
    private void getMoreData(long lastDt){
    	// lastDt is the dt of the last shown comment, or 0 when the list is empty, and the server
    	// returns comments after that point.
    	AttentionRequestApi.getInstance().getArticleCommentList(mContext, articleId, lastDt, TYPE_MORE, PAGESIZE, new IApiCallBack() {
			
			@Override
			public void onGetResult(String apiName, String errorMsg,
					JSONObject object, int resultCode) {
				if (resultCode == 0 && object != null) {
					try {
						if(object.getInt("state")==1) {
			    			List<ColumnArticleCommentBean> temCommentBeans = JsonUtil.parseObjectList(object.get("comments").toString(), ColumnArticleCommentBean.class);
			    			// An empty or null page leaves both the list and the adapter
			    			// unchanged, so the user simply stays at the end.
			    			if(temCommentBeans != null && temCommentBeans.size()>0) {
			    				CommentBeans.addAll(temCommentBeans);
			    				if ((CommentBeans != null && CommentBeans.size() > 0) || (adapter.getCount()>0)) {
			    					linear_empty.setVisibility(View.GONE);
			    				} else {
			    					linear_empty.setVisibility(View.VISIBLE);
			    				}
			    				// The adapter is cleared and refilled from the whole list rather
			    				// than given only the new page.
			    				adapter.clear();
			    				adapter.appendToList(CommentBeans);
				    			adapter.notifyDataSetChanged();
			    			}
			    		}else {
			    			ToastUtil.showToast(mContext,object.getString("msg"));
			    		}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.showToast(mContext, "网络连接出错，请稍候重试...");
				}
				// Runs on every path, including errors, so the pull indicator always stops.
				pullToRefreshListView.onRefreshComplete();
			} 
		});
    }
    
    /**
     * 下拉得到最新数据
     */
    private void getNewData(){
    	AttentionRequestApi.getInstance().getArticleCommentList(mContext, articleId, 0, TYPE_NEW, PAGESIZE, new IApiCallBack() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onGetResult(String apiName, String errorMsg,
					JSONObject object, int resultCode) {
				// Closes the progress dialog opened by initView. It runs on every response,
				// including failures and later pull refreshes.
				DialogUtil.closeProgressDialog();
				if (resultCode == 0 && object != null) {
					try {
						if(object.getInt("state")==1) {
							linear_empty.setVisibility(View.GONE);
			    			List<ColumnArticleCommentBean> temCommentBeans = JsonUtil.parseObjectList(object.get("comments").toString(), ColumnArticleCommentBean.class);
			    			// The first page replaces all earlier items. If the parsed list is
			    			// null, addAll throws and the catch shows the parse-error toast.
			    			CommentBeans.clear();
			    			CommentBeans.addAll(temCommentBeans);
			    			if ((CommentBeans != null && CommentBeans.size() > 0) || (adapter.getCount()>0)) {
			    				linear_empty.setVisibility(View.GONE);
			    			} else {
			    				linear_empty.setVisibility(View.VISIBLE);
			    			}
			    		}else {
			    			ToastUtil.showToast(mContext,object.getString("msg"));
			    		}
						// Also runs when state is not 1, so the adapter keeps showing the previous
						// list in that case.
						adapter.clear();
	    				adapter.appendToList(CommentBeans);
		    			adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(mContext, "解析数据出错！");
					}
				} else {
					ToastUtil.showToast(mContext,"网络连接出错，请稍候重试...");
				}
				pullToRefreshListView.onRefreshComplete();
			}
   
		});
    }
    
    /**
     * 首次加载页面 即获取评论数据
     */
    private void initView(){
    	img_back.setOnClickListener(this);
    	// BOTH enables pull-down (reload) and pull-up (next page) on the same list.
    	pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				linear_empty.setVisibility(View.GONE);
				getNewData();//得到下拉刷新最新数据
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				linear_empty.setVisibility(View.GONE);
				// Stays 0 when the adapter has no items, which asks for the first page again.
				long lastDt = 0;
				if (adapter.getLastItem() != null) {
					ColumnArticleCommentBean articleCommentBean = adapter.getLastItem();
					lastDt = articleCommentBean.getDt();
				}
				getMoreData(lastDt);// 得到更多数据
			}
			
		});
		listView = pullToRefreshListView.getRefreshableView();
    	// Created after the refresh listener is set. This is fine because the listener only reads
    	// adapter when a pull happens.
    	adapter = new ColumnDetailCommentAdapter(mContext, CommentBeans,this);
    	listView.setAdapter(adapter);
    	// The first load, whose dialog is closed in getNewData's callback.
    	DialogUtil.showProgressDialog(mContext, "数据正在加载中....");
    	getNewData();
    }
    
    
    /**
     * 输入框回调：type 1 保存草稿，type 2 发表评论
     */
    @Override
    public void getText(int type,String text) {
    	// A draft is shown with a red four-character "[草稿]" prefix. For example, "hi" becomes
    	// "[草稿]hi" with characters 0 to 4 colored red.
    	if(type == 1){
			if(!TextUtils.isEmpty(text)){
				String draft = "[草稿]"+text;
				SpannableStringBuilder builder = new SpannableStringBuilder(draft);
				int start = draft.indexOf("[草稿]");
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				builder.setSpan(redSpan, start, start + "[草稿]".length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				txt_comment.setText(builder);
			}else{
				// An empty draft restores the placeholder text.
				txt_comment.setText("说两句吧");
			}
		}else if(type == 2){
			//发表专栏评论
			AttentionRequestApi.getInstance().sendArticleComment(mContext, articleId, text,new IApiCallBack() {
				
				@Override
				public void onGetResult(String apiName, String errorMsg,
						JSONObject object, int resultCode) throws JSONException {
					if (resultCode == 0 && object != null) {
		    			if(object.getInt("state")==1) {
		    				ToastUtil.showToast(mContext, "评论成功!");
		    				// Reloads the list to show the new comment, then notifies other
		    				// screens through ACTION_COMMENT.
		    				getNewData();
		    				sendBroadcast(new Intent(ACTION_COMMENT));
		    			}else{
		    				ToastUtil.showToast(mContext, "评论失败!");
		    			}
					}else {
						ToastUtil.showToast(mContext, R.string.toast_request_fail);
					}
				}
			});
		}
    }
    
	/**
	 * 接口ColumnDetailCommentAdapter 点赞回调
	 */
	@Override
    public void praiseComment(final int position,int praiseType) {
		// Goes ahead when a role exists and either its level is not 0 or its user id is not 112.
		// Otherwise it shows a centered login toast.
		if(role!=null&&(role.getLevel()!=0||role.getUserId()!=112)){
			AttentionRequestApi.getInstance().attentionPraise(mContext, CommentBeans.get(position).getCommentId(), praiseType,
					new IApiCallBack() {

						@Override
						public void onGetResult(String apiName, String errorMsg,
								JSONObject object, int resultCode) throws JSONException {
							if (resultCode == 0 && object != null) {
				    			if(object.getInt("state")==1) {
				    				// Updates the item locally instead of reloading. For example,
				    				// a count of 5 becomes 6 and praise becomes 1.
				    				CommentBeans.get(position).setPraise(1);
				    				CommentBeans.get(position).setPraisecount(CommentBeans.get(position).getPraisecount()+1);
					    			adapter.notifyDataSetChanged();
				    			}else{
				    				ToastUtil.showToast(mContext, "点赞失败!");
				    			}
							}else {
								ToastUtil.showToast(mContext, R.string.toast_request_fail);
							}
						}
			});
		}else {
			Toast toast = Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_LONG);  
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
    }
    
    /**
     * 接口方法.
     */
	@Override
    public void onClick(View v) {
    	if(v.getId() == R.id.img_back){
    		AttentionColumnCommentDetailActivity.this.finish();
    	}else if(v.getId() == R.id.txt_comment){
    		// Same gate as praising, but a non-empty account also passes it. Failing users are
    		// sent to the login screen.
    		if(role!=null&&(!StringUtil.isEmpty(role.getAccount())||role.getLevel()!=0||role.getUserId()!=112)){
				dialog = new CustomDialog(this);
				dialog.setListener(this);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				// Passes the current text to the dialog without its first four characters.
				// "[草稿]hi" gives "hi", and the four-character placeholder "说两句吧" gives "".
				if(txt_comment.getText().toString().isEmpty())
					dialog.setData("", handler);
				else
					dialog.setData(txt_comment.getText().toString().substring(4, txt_comment.length()), handler);
			}else{
				// fromType 110 and articleId are handed to the login screen along with the
				// request.
				Bundle bundle = new Bundle();
				bundle.putInt("fromType",110);
				bundle.putLong("articleId",articleId);
				IntentProjectUtil.startActivityByActionName(this, IntentStaticString.LoginActivityStr, bundle);
			}
    	}
    }

	/**
	 * 自定义handler，强化dialog.
	 */
    private final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose what equals MESSAGE_WHAT reset the comment text to the
            // placeholder.
            if (msg.what == MESSAGE_WHAT) {
                txt_comment.setText("说两句吧");
            }
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Matches the registration in onCreate, so the receiver does not outlive the activity.
    	unregisterReceiver(broadcastReceiver);
    }
    
    /**
     * 刷新数据广播
     */
    class OnRefreshBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads only for the action named in the filter, so it does not react to
			// ACTION_COMMENT.
			if (intent.getAction().equals("ATTENTION_COMMENT_REFRESH")) {
				getNewData();
			}
		}
		
    }

}
