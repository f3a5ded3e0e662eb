/*
 * Shows the group messages stored in the local message database for the sender of the chat message
 * passed in the launching intent, with that message's title as the header. onCreate must call
 * initView before building the list, because initView reads the "chatMessage" extra that both the
 * title and the query depend on. The back button and the system back key both close the screen.
 */
package cn.teltaren.xxt.ui.thepublic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.teltaren.xxt.adapter.PulbicListAdapter;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.AlwaysMarqueeTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class PulbicListActivity extends XXTBaseActivity implements View.OnClickListener{
	private ListView lv = null;
	PulbicListAdapter adapter;
	ChatMessage chatMessage = null;
    private AlwaysMarqueeTextView topTitle;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_list_activity);
		initView();
		initListener();
		// Starts empty so the adapter always gets a list; if the query throws or returns null, the
		// screen simply shows no rows.
		List<SendGroupsMsgBean> list=new ArrayList<SendGroupsMsgBean>();
		try {
			// The sender id is passed to the query as a string key.
			String son_id=String.valueOf(chatMessage.getSenderId());
			List<SendGroupsMsgBean> beans=MsgDBHelper.getInstance().queryGroupsMsgBean(son_id);
			if(beans!=null){
				// Each returned bean is added to the new list, so the adapter holds this list
				// rather than the one the helper returned.
				Iterator it=beans.iterator();
				while(it.hasNext()){
					SendGroupsMsgBean obj=(SendGroupsMsgBean) it.next();
					list.add(obj);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new PulbicListAdapter(this,list);
		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}
	/**
	 * 初始化监听
	 */
	private void initListener() {
		back.setOnClickListener(this);
	}
	private void initView() {
		// Must run before the title is set and before onCreate reads the sender id, since both
		// dereference chatMessage.
		chatMessage = (ChatMessage) getIntent().getSerializableExtra("chatMessage");
		lv = (ListView) findViewById(R.id.lv_public);
        topTitle = (AlwaysMarqueeTextView) findViewById(R.id.tv_top_title);
        back = (ImageView) findViewById(R.id.btn_back);
        topTitle.setText(chatMessage.getTitle());
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			// The caller receives RESULT_OK when the user leaves through the back button.
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_OK);
		finish();
	}

}
