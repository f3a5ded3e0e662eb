/*
 * Builds the phone-call setup screen: a grid of checked contacts followed by one blank cell that
 * opens the contact chooser, a label with the free minutes left this month, and a call button that
 * moves on to GdCtdPhoneActivity. Checked groups come from the launching intent's contact on
 * create and from ShareData on every resume. updateCheckedContacts flattens them into
 * selectedContacts, and handler message 2 appends the blank cell and rebinds the grid. Each resume
 * also asks the server for the remaining minutes, and onGetResult writes them into the label and
 * shows it.
 */
package cn.teltaren.xxt.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import call.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.GdCtdGridViewAdapter;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.CTDContactLeftTimeBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广东教育正通电话列表
 */
public class GdCTDActivity extends XXTBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,IApiCallBack {
	private static final byte CHOOSE_RECEIVER = 0x01;// 选择接收人
	private Context aContext;
	private TextView title,gd_ctd_time_id;
	//返回按钮,拨打电话图片
	private ImageView btn_back,ctd_call;
	private GridView listview;// GridView
	private GdCtdGridViewAdapter adapter;
	ArrayList<ContactsInformation> selectedContacts = new ArrayList<ContactsInformation>();
	private ContactsDBHelper mContactsDBHelper;
	private List<ContactsGroups> checkGroups;
	private Bundle bundle;
	private ProgressDialog mSendingDialog;
	private boolean isSending;
	private int minute;
	/**
	 * Created while the activity is built on the main thread, so its messages run there and may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				ContactsInformation bean = new ContactsInformation();
				// A blank contact goes after the real ones and becomes the last grid position,
				// which onItemClick treats as the contact chooser entry. updateCheckedContacts
				// clears the list first, so each resume leaves one blank cell.
				selectedContacts.add(bean);
				adapter.setList(selectedContacts);
				adapter.notifyDataSetChanged();
				adapter.getCount();
				listview.setAdapter(adapter);

				break;
			case 1:
				mSendingDialog.dismiss();
				isSending = false;
				BaseResponse bs = (BaseResponse) msg.obj;
					Toast.makeText(aContext, "正电话会议创建成功，请留意稍后电话!发送", Toast.LENGTH_LONG).show();
					finish();
				break;
			default:
				break;
			}

		}
	};

	private void getData() {
		ContactsRequestApi.getInstance().CallCTDLeftTime(GdCTDActivity.this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gd_ctd_list_activity);
		aContext = this;
		initPara();
		initView();

	}

	private void initPara() {

		// The launching intent must carry extras with a ContactsInformation under "object"; it
		// seeds the checked groups through Util.initCheckGroups.
		bundle = getIntent().getExtras();
		Serializable serializable = bundle
				.getSerializable("object");
		ContactsInformation contact = (ContactsInformation) serializable;

		try {
			mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
		} catch (SQLException e) {
			ToastUtil.showToast(mContext, "通讯录数据库获取异常！");
			e.printStackTrace();
		}


		checkGroups = Util.initCheckGroups(contact, mContactsDBHelper);
		updateCheckedContacts();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("拨打和教育电话");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ctd_call = (ImageView) findViewById(R.id.ctd_call);
		ctd_call.setOnClickListener(this);

		adapter = new GdCtdGridViewAdapter(aContext);
		listview = (GridView)this.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setVisibility(View.VISIBLE);
		listview.setOnItemClickListener(this);
		gd_ctd_time_id = (TextView) findViewById(R.id.gd_ctd_time_id);
		// The label is built with a placeholder of 100 minutes but kept hidden; onGetResult shows
		// it once the server returns the real count.
		setminute(100);
		gd_ctd_time_id.setVisibility(View.INVISIBLE);
		ctd_call.setVisibility(View.VISIBLE);
	}

	private void setminute(int minutes){
		
		String text = "您本月剩余"+minutes+"分钟的免费通话时间";
		
		// Example: for 100 the text is 您本月剩余100分钟的免费通话时间, first is 5 and second is 5 + 3 + 2 = 10,
		// so the red span covers 100分钟. indexOf finds the number because the text before it holds
		// no digits.
		int first = text.indexOf(String.valueOf(minutes));

		// 高亮分钟数及其后的"分钟"两个字
		int second = first+String.valueOf(minutes).length()+2;
		
	    SpannableStringBuilder style=new SpannableStringBuilder(text); 
	    style.setSpan(new ForegroundColorSpan(Color.RED),first,second, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		gd_ctd_time_id.setText(style);  

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the last cell, the blank one added by handler message 2, reacts to taps; fromType 2
		// goes to the contact chooser.
		if (position == adapter.getCount() - 1) {	
			// 进入选择联系人界面
			Bundle bundle = new Bundle();
			bundle.putInt("fromType", 2);
			IntentProjectUtil.startActivityByActionName(GdCTDActivity.this,IntentStaticString.ContactsActivityMsgnotifyStr, bundle);
		} 
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			this.onBackPressed();
		} else if (id == R.id.ctd_call) {
			Intent intent = new Intent(GdCTDActivity.this,GdCtdPhoneActivity.class);
			// The next screen takes its contacts from ShareData, not from these extras.
			intent.putExtra("formIdentify", 1000);
			intent.putExtra("isaddgroup", "0");
			startActivity(intent);
		}
		
	}
	
	private void updateCheckedContacts() {
		selectedContacts.clear();
		for (ContactsGroups contactsGroups : checkGroups) {
			for (ContactsInformation cInformation : contactsGroups
					.getContactsGroupsList()) {
				// Only contacts whose check flag is set are copied, and the list was cleared above
				// so repeated calls do not duplicate entries.
				if (cInformation.isCheck()) {
					selectedContacts.add(cInformation);
				}
			}

		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the groups built from the intent are replaced by
		// the shared checked groups before handler message 2 fills the grid.
		checkGroups = ShareData.getInstance().getCheckedContactsGroups();
		updateCheckedContacts();
		mHandler.sendEmptyMessage(2);
		getData();
	}

	@Override
	public void onGetResult(String uri, String msg, final JSONObject result, int flag) {

		// Replies with flag 1, a null body or cmd -1 are ignored; a missing cmd or any parse
		// failure lands in the catch and only prints the trace.
		isSending = false;
		if(flag == 1){
			return ;
		}
		if(result == null) return;
		
		try {
			if(result.getInt("cmd") == -1){
				return;
			}
			
		if(flag == 0){
			final int cmd = result.getInt("cmd");
			// For cmd 10015 the parsed minutes replace the placeholder and the label becomes
			// visible. For cmd 10014 only the state is read and nothing else changes.
			if(cmd==10015){
				 CTDContactLeftTimeBean bean = JsonUtil.parseObject(result.toString(), CTDContactLeftTimeBean.class);
				 if(bean==null){
					 return;
				 }
				 minute = bean.getMinutes();
				 setminute(minute);
				 gd_ctd_time_id.setVisibility(View.VISIBLE);
			}else if(cmd==10014){
				int state;
				try {
					state = result.getInt("state");
					if(state==-1){
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
		}
		
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	
	
	
}
