/*
 * Shows one system notice passed in the intent and marks it as read in the message database.
 * onCreate sets the layout, init binds the views and fetches the database helper, and initData
 * fills the text and updates the read state, so init must run before initData.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;

import msg.cn.qtone.xxt.R;

/**
 * 系统通知公告详情页
 * */

public class SystemNoticeDetailActivity extends XXTBaseActivity implements View.OnClickListener{
	private TextView tvBack;
	private TextView system_notice_content;
	private TextView system_notice_time;
	
	private MsgDBHelper msgDBHelper = null;

	private void init() {
		system_notice_content = (TextView) findViewById(R.id.system_notice_content);
		system_notice_time = (TextView) findViewById(R.id.system_notice_time);
		tvBack =(TextView)this.findViewById(R.id.tvBack);
		tvBack.setOnClickListener(this);
		
		// The helper is fetched only once; if getInstance throws, the trace is printed and the
		// field stays null.
		if (msgDBHelper == null) {
			try {
				msgDBHelper = MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	private void initData() {
		SendGroupsMsgBean item = (SendGroupsMsgBean) this.getIntent().getSerializableExtra("SYSTEM_NOTICE_BEAN");
		// With no notice extra, the views keep their layout text and nothing is marked read.
		if(item != null){
			system_notice_content.setText(item.getContent());
			system_notice_time.setText(DateUtil.getModularizationDateForMsgNotice(item.getDt()));
			
			//阅读更新未读状态
			msgDBHelper.UpdateSystemNotice(item.getSendType(), item.getMsgId());
			
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tvBack) { // 返回
			onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_system_notice_detail);
		init();
		initData();
	}
	
}
