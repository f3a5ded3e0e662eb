/*
 * Shows the user's attention hub: a comment count, a saved-article count, and rows that open the
 * comment, saved-article and history screens. For a role whose user id is 112, user type is 2 and
 * account is null, the code takes the tourist path, shown by its log text: getTourist reads saved
 * articles from ArticleDBHelper and sends no request. Any other role sends two requests through
 * AttentionRequestApi, and both replies arrive in onGetResult. getTourist runs from initView and
 * again from onResume, so it runs twice on first launch. onActivityResult repeats the requests
 * after a child screen returns.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attention.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.db.ArticleDBHelper;
import cn.teltaren.xxt.http.attention.AttentionRequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注列表类
 */
public class MyAttentionActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{

	private ImageView btn_back;
	private RelativeLayout my_course;
	private RelativeLayout my_comment;
	private RelativeLayout my_store;
	private RelativeLayout my_history;
	private TextView my_course_count;
	/**评论数**/
	private TextView my_comment_count;
	/**我的收藏数量**/
	private TextView my_store_count;
	/**浏览历史记录**/
	private TextView my_history_count;
	/**评论框是否请求成功**/
	private boolean commentSuccess=false;
	/**收藏框是否请求成功**/
	private boolean mystoreSuccess=false;
	
	/**资讯类list*/
	List<ArticleBean> articleBeanList = new ArrayList<ArticleBean>();
	
	/**
	 * The same request code is used for every child screen, so returning from any of them leads
	 * onActivityResult to reload the counts.
	 */
	private final static int REQUREST = 1000;
	
	private Role role;

	/**
	 * Binds the views and routes all four rows and the back button through onClick; the course row
	 * is hidden at the end, so it never reaches onClick while hidden.
	 */
	private void initView(){
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		my_course = (RelativeLayout) findViewById(R.id.my_course);
		my_comment = (RelativeLayout) findViewById(R.id.my_comment);
		my_store = (RelativeLayout) findViewById(R.id.my_store);
		my_history = (RelativeLayout) findViewById(R.id.my_history);
		my_course.setOnClickListener(this);
		my_comment.setOnClickListener(this);
		my_store.setOnClickListener(this);
		my_history.setOnClickListener(this);
		
		my_course_count = (TextView) findViewById(R.id.my_course_count);
		my_comment_count = (TextView) findViewById(R.id.my_comment_count);
		my_store_count = (TextView) findViewById(R.id.my_store_count);
		my_history_count = (TextView) findViewById(R.id.my_history_count);
		// role must be assigned before getTourist, because getTourist reads it at once and would
		// fail on a null role.
		role = BaseApplication.getRole();
		/** 从数据库里面读取游客访问信息数据*/
		getTourist();
		/**隐藏我的课程*/
		my_course.setVisibility(View.GONE);
	}
	
	/**请求数据信息*/
	private void getNewDataInfo(){
		/**加载数据*/
		DialogUtil.showProgressDialog(mContext , "正在请求数据...");
		/**请求服务端，获取我的评论数量 */
		AttentionRequestApi.getInstance().getMyCommentList(mContext, 0L, 0 , 10 , this);
		/**请求我的收藏的资讯列表*/
		AttentionRequestApi.getInstance().getMyCollectList(mContext, 0L, 0, 19, this);
	}
	
	/**游客数据*/
	private void getTourist(){
		// Only this exact combination counts as the tourist path; the same test is repeated in
		// onActivityResult, so both places must change together.
		if(role.getUserId()==112 && role.getUserType()==2 && role.getAccount()==null){
			LogUtil.showLog("[app]","游客就不需要请求服务端啦,查询数据库吧");
			try{
				/**查询数据库数据列表**/
				articleBeanList = ArticleDBHelper.getInstance(this).queryList();
				// The list size becomes the saved-article label, e.g. 3 stored rows give "(3)";
				// the comment count is never set on this path.
				LogUtil.showLog("[app]", "articleBeanList"+articleBeanList.size());
				/**显示数量*/
				my_store_count.setText("("+articleBeanList.size()+")");
			}catch(Exception e){
				
			}
		}else{
			// getNewDataInfo shows the progress dialog and sends the comment and collect requests;
			// the replies may come back in either order.
			getNewDataInfo(); 
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_mine_layout);
		initView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_back){
			finish();
		}else if(id == R.id.my_course){
			/**我的课程*/
			Intent courseItent = new Intent(mContext , MyCourseActivity.class);
			startActivityForResult(courseItent , REQUREST);
		}else if(id == R.id.my_comment){
			/**我的评论listView*/
			Intent commentIntent = new Intent(mContext , MyCommentActivity.class);
			startActivityForResult(commentIntent , REQUREST);
		}else if(id == R.id.my_store){
			/**我的收藏*/
			Intent storeIntent = new Intent(mContext , MyStoreActivity.class);
			startActivityForResult(storeIntent , REQUREST);
		}else if(id == R.id.my_history){
			/**浏览历史记录*/
			Intent historyIntent = new Intent(mContext , MyHistoryRecordActivity.class);
			startActivityForResult(historyIntent , REQUREST);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for this request code triggers a reload, whatever resultCode is, so
		// cancelling a child screen also refreshes.
		if(requestCode == REQUREST){
			//判断是否为游客
			if(role.getUserId()==112 && role.getUserType()==2 && role.getAccount()==null){
				LogUtil.showLog("[app]","游客就不需要请求服务端啦");
			}else{
				LogUtil.showLog("[app]","重新刷新数据");
				getNewDataInfo();
			}
		}
	}

	@Override
	public void onGetResult(String requestKey, String error, JSONObject json,
			int lastKey) throws JSONException {
		try{
			// A reply counts as good only when lastKey is 0, json is present and cmd is not -1;
			// anything else closes the dialog and shows the network toast.
			if(lastKey==0 && json!=null && json.getInt("cmd")!=-1){
				int cmd = json.getInt("cmd");
				// 200113 is handled as the comment list reply and 200114 as the collect list
				// reply; each writes the reply's "total" into its label, e.g. total 5 gives "(5)".
				if(cmd==200113){//我的评论列表
					if(json.has("total")){
						int count = json.getInt("total");
						my_comment_count.setText("("+count+")");
						commentSuccess = true;
					}
				}else if(cmd==200114){//我的收藏列表
					if(json.has("total")){
						int count2 = json.getInt("total");	
						my_store_count.setText("("+count2+")");
						mystoreSuccess = true;
					}
				}
				// The dialog stays until both replies have succeeded. The flags are never reset,
				// so after the first pair succeeds, each later good reply closes the dialog on its
				// own.
				if(commentSuccess && mystoreSuccess){
					DialogUtil.closeProgressDialog();
				}
			}else{
				DialogUtil.closeProgressDialog();
				UIUtil.showToast(mContext, "网络连接出错，请稍候重试..");
			}
		}catch(JSONException e){
			e.printStackTrace();
			DialogUtil.closeProgressDialog();
			UIUtil.showToast(mContext, "网络连接出错，请稍候重试..");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 查询访问信息缓存数据库*/
		getTourist();
	}

}
