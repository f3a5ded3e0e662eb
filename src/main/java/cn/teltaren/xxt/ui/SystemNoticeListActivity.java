/*
 * Lists a teacher's unread system notices from the message database. onCreate binds the views and
 * fetches the database helper once. Each onResume shows a progress dialog and reloads the list, so
 * notices read on the detail screen drop out when the user returns. The dialog closes as soon as
 * the query returns.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.adapter.SystemNoticeAdapter;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;

import java.util.List;

import msg.cn.qtone.xxt.R;

/**
 * 系统通知公告列表
 * */

public class SystemNoticeListActivity extends XXTBaseActivity implements View.OnClickListener{
	
	private TextView tvBack;
	private TextView tvTitle;
	private ListView system_notice_listview;
	
	private MsgDBHelper msgDBHelper = null;
	private List<SendGroupsMsgBean> systemNoticeBeanList;
	private SystemNoticeAdapter adapter;
	
	private void init() {
		
		tvBack =(TextView)this.findViewById(R.id.tvBack);
		tvTitle =(TextView)this.findViewById(R.id.tvTitle);
		system_notice_listview = (ListView) findViewById(R.id.system_notice_refreshlistview);
		
		tvBack.setOnClickListener(this);
		
		// If getInstance throws, the trace is printed and the helper stays null.
		if (msgDBHelper == null) {
			try {
				msgDBHelper = MsgDBHelper.getInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private void setData(){
		systemNoticeBeanList = msgDBHelper.queryUnReadSystemNoticeForTeacher();
		DialogUtil.closeProgressDialog();
		// A null or empty result finishes the activity, but execution still continues to the
		// adapter lines below.
		if(systemNoticeBeanList == null || systemNoticeBeanList.size() == 0 ){
			this.finish();
		}
		// A new adapter is built on every resume rather than refreshing the old one.
		adapter = new SystemNoticeAdapter(this,systemNoticeBeanList);
		system_notice_listview.setAdapter(adapter);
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
		this.setContentView(R.layout.activity_system_motice_list);
		
		init();
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		// The dialog opened here is closed inside setData right after the query.
		DialogUtil.showProgressDialog(mContext, "加载中...");
		setData();
	}
	
}
