/*
 * Menu screen with a back button and four rows, all handled by one click listener that switches on
 * the view id. The comment, store and history rows open their screens with startActivityForResult
 * under REQUEST_CODE. When such a screen returns, onActivityResult only logs a message.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import xxt.mine.res.main.R;

/**
 * 我关注、交流的话题、学习交流、收藏列表、浏览历史Activity
 */
public class MineAttentionActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
	
	//返回按钮
	private ImageView backButton;
	//我关注的话题
	private RelativeLayout attentionLayout;
	//交流的话题
	private RelativeLayout commentLayout;
	//学习交流 收藏列表
	private RelativeLayout storeLayout;
	//浏览历史
	private RelativeLayout historyLayout;
	
	//关注数量TextView
	private TextView attentionCount;
	//交流话题数量TextView
	private TextView commentCount;
	//学习交流、收藏列表数量TextView
	private TextView storeCount;
	//浏览历史数量TextView
	private TextView historyCount;
	//打开子页面的请求码，返回时重新刷新数据
	private static final int REQUEST_CODE = 1000;

	@Override
	public void onGetResult(String requestId, String cmd, JSONObject jsonObject,
			int errorCode) throws JSONException {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen started with REQUEST_CODE reaches this branch when it returns, whatever its
		// resultCode.
		if(requestCode==REQUEST_CODE){
			LogUtil.showLog("[app]","重新刷新数据");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each branch returns at once; an unknown id leaves the method without effect.
		int id = v.getId();
		if(id==R.id.back_button){
			this.finish();
			return;
		}else if(id==R.id.attention_layout){
			
			return;
		}else if(id==R.id.comment_layout){
			// Opened for a result, so that onActivityResult sees REQUEST_CODE on return.
			Intent intent = new Intent(mContext, MyCommentActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			return;
		}else if(id==R.id.store_layout){
			Intent intent = new Intent(mContext, MyStoreActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			return;
		}else if(id==R.id.history_layout){
			Intent intent = new Intent(mContext, MyHistoryRecordActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_attention);
		initViews();
	}
	
	/**
	 * Must run after setContentView, since every view is looked up in activity_mine_attention. The
	 * activity itself is the click listener for the back button and all four rows.
	 */
	private void initViews(){
		backButton = (ImageView)this.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		attentionLayout = (RelativeLayout)this.findViewById(R.id.attention_layout);
		commentLayout = (RelativeLayout)this.findViewById(R.id.comment_layout);
		storeLayout = (RelativeLayout)this.findViewById(R.id.store_layout);
		historyLayout = (RelativeLayout)this.findViewById(R.id.history_layout);
		attentionLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		storeLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		attentionCount = (TextView)this.findViewById(R.id.attention_count);
		commentCount = (TextView)this.findViewById(R.id.comment_count);
		storeCount = (TextView)this.findViewById(R.id.store_count);
		historyCount = (TextView)this.findViewById(R.id.history_count);
	}
}
