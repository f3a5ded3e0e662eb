/*
 * Shows the contacts checked in the contact groups and places a CTD phone call to them through
 * ContactsRequestApi, which reports back through onGetResult. initPara builds checkGroups from the
 * "object" extra and the contacts database, and updateCheckedContacts flattens the checked entries
 * into selectedContacts, the list given to the adapter. onResume rebuilds that list from ShareData
 * and posts message 2 to refresh the view. sendMessage blocks overlapping requests with isSending
 * and a cancelable progress dialog; the Zhejiang and teacher packages call only the first
 * contact's CTD number, while the others send the whole list.
 */
package cn.teltaren.xxt.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import call.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.CTDListAdapter;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨打和教育电话
 */
public class CTDActivity extends XXTBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener , IApiCallBack {
	private ContactsDBHelper mContactsDBHelper;
	private List<ContactsGroups> checkGroups;
	private TextView title;
	private TextView add ;
	private ImageView btn_back, line;
	private TextView ctd_call;
	private Bundle bundle;
	ListView listview;

	CTDListAdapter adapter;
	private static final byte CHOOSE_RECEIVER = 1;
	ArrayList<ContactsInformation> selectedContacts = new ArrayList<ContactsInformation>();
	Context aContext;
	boolean isSending;
	ProgressDialog mSendingDialog;

	// 1：通话创建成功；2：刷新联系人列表
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mSendingDialog.dismiss();
				isSending = false;
				BaseResponse response = (BaseResponse) msg.obj;
				Toast.makeText(aContext, "正电话会议创建成功，请留意稍后电话!发送",
						Toast.LENGTH_LONG).show();
				finish();
			} else if (msg.what == 2) {
				adapter.setList(selectedContacts);
				adapter.notifyDataSetChanged();
				adapter.getCount();
				listview.setAdapter(adapter);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ctd_list_activity);
		aContext = this;
		// initPara must run before initView, because initView hands selectedContacts to the
		// adapter and, for the Zhejiang and teacher packages, reads its first entry.
		initPara();
		initView();

		//广东版不直接发消息，由用户点击发送
		if (!pkName.equals("cn.teltaren.xxt.guangdong")) {
			sendMessage();
		}
	}
	
	private void initPara(){
		bundle = getIntent().getExtras();
		ContactsInformation object = (ContactsInformation) bundle.getSerializable("object");
		try {
			// On SQLException only a toast is shown and the trace printed, so mContactsDBHelper
			// stays null when it is passed to Util.initCheckGroups below.
			mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
		} catch (SQLException e) {
			ToastUtil.showToast(mContext, "通讯录数据库获取异常！");
			e.printStackTrace();
		}
		// The groups built from the passed contact are flattened into selectedContacts right away,
		// so the list is filled before the views read it.
		checkGroups = Util.initCheckGroups(object, mContactsDBHelper);
		updateCheckedContacts();
	}
	
	private void initView(){
		title = (TextView) this.findViewById(R.id.title);
		// Package names not matched here keep whatever title the layout sets.
		if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			title.setText("拨打和教育电话");
		} else if (pkName.equals("cn.teltaren.xxt")) {
			title.setText("拨打和校园电话");
		} else if (pkName.equals("cn.teltaren.xxt.zhejiang")) {
			title.setText("拨打普陀智慧校园电话");
		}else if (pkName.equals("cn.teltaren.xxt.android.teacher")) {
			title.setText("拨打和教育电话");
		}

		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		line = (ImageView) this.findViewById(R.id.line);
		add = (TextView) this.findViewById(R.id.add);
		
		// 可使用该控件添加CTD联系人
		btn_back.setOnClickListener(this);
		add.setOnClickListener(this);
		// The add button stays visible only in the Guangdong package, which is also the only one
		// that waits for a tap before sending.
		if(!pkName.equals("cn.teltaren.xxt.guangdong")){
			add.setVisibility(View.GONE);
		}

		ctd_call = (TextView) this.findViewById(R.id.ctd_call);
		ctd_call.setOnClickListener(this);

		adapter = new CTDListAdapter(aContext, CTDActivity.this,
				selectedContacts);
		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setVisibility(View.VISIBLE);
		listview.setOnItemClickListener(this);

		/**
		 * 判断CTD 电话拨打状态。对于浙江及教师版，只有第一个联系人的CTD号码不为null
		 * 且不为空时，才可进行拨打操作，其他版本始终可拨打
		 */
		if ((pkName.equals("cn.teltaren.xxt.zhejiang") || pkName
				.equals("cn.teltaren.xxt.android.teacher"))) {
			// Requires at least one selected contact in these packages; with an empty list get(0)
			// throws IndexOutOfBoundsException.
			if (selectedContacts.get(0).getCtd() == null
					|| selectedContacts.get(0).getCtd().equals("")) {
				ctd_call.setVisibility(View.GONE);
			} else {
				ctd_call.setVisibility(View.VISIBLE);
			}
		} else {
			ctd_call.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate too, so the groups built in initPara are replaced on first resume by
		// the checked groups held in ShareData.
		checkGroups = ShareData.getInstance().getCheckedContactsGroups();
		updateCheckedContacts();
		mHandler.sendEmptyMessage(2);
	}
	
	/**
	 * Clears the list and re-adds, in group order, every contact whose isCheck() is true; for
	 * example groups [A checked, B] and [C checked] give [A, C]. A checked contact found in two
	 * groups is added twice.
	 */
	private void updateCheckedContacts(){
		selectedContacts.clear();
		for (ContactsGroups cg : checkGroups) {
			List<ContactsInformation> list = cg.getContactsGroupsList();
			for (ContactsInformation ci : list) {
				if (ci.isCheck()) {
					selectedContacts.add(ci);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			CTDActivity.this.onBackPressed();
		} else if (id == R.id.add) {
			Bundle bundle = new Bundle();
			// fromType 2 is passed on to the contacts screen opened through the action name below.
			bundle.putInt("fromType", 2);
			//教育电话入口，统一跳转至添加联系人页面
			IntentProjectUtil.startActivityByActionName(this,IntentStaticString.ContactsActivityMsgnotifyStr,bundle);
		} else if (id == R.id.ctd_call) {
			sendMessage();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private void sendMessage(){
		//点击事件，判断，若isSending为true,则返回正在发送中
		if (isSending) {
			Toast.makeText(this, "正在发送", Toast.LENGTH_LONG).show();
			return;
		} else {
			isSending = true;
		}
		
		// The dialog is indeterminate and cancelable; cancelling only resets isSending, so a reply
		// that still arrives later goes through onGetResult as usual.
		mSendingDialog = ProgressDialog.show(this, null, "正在请求中...",true,true);
		mSendingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isSending = false;
			}
		});

		// These packages use callCTDRequest2 with the first contact's CTD number and the role's
		// phone, and return so the list request below is not sent as well.
		if (pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")) {//当多选时，只拨打第一项
			ContactsInformation contacts = selectedContacts.get(0);
			if (contacts.getCtd() == null 
					|| contacts.getCtd().equals("")) {
				mSendingDialog.dismiss();
				isSending = false;
				Toast.makeText(this, "不能拨打此CTD电话！", Toast.LENGTH_LONG).show();
				return;
			}
			ContactsRequestApi.getInstance().callCTDRequest2(aContext,
					selectedContacts.get(0).getCtd(), BaseApplication
					.getRole().getPhone(),this);
			return;
		}
		
		// Other packages need a non-empty list and a non-null role phone; otherwise the dialog is
		// closed, isSending reset and a toast shown without any request.
		if (selectedContacts.size() > 0 && BaseApplication.getRole().getPhone() != null) {
				ContactsRequestApi.getInstance().callCTDRequest(aContext,
						selectedContacts, BaseApplication.getRole().getPhone(),this);
		} else {
			mSendingDialog.dismiss();
			isSending = false;
			Toast.makeText(this, "拨打电话或接收电话人电话不能为空！", Toast.LENGTH_LONG).show();
		}
		
	};

	@Override
	public void onGetResult(String requestid, String error, JSONObject response,
			int status) {
		// The dialog and the isSending flag are reset before the response is read, so a later tap
		// can send again even if parsing fails.
		mSendingDialog.dismiss();
		isSending =  false;
		if (pkName.equals("cn.teltaren.xxt.zhejiang")||pkName.equals("cn.teltaren.xxt.android.teacher")) {
			/**
			 * 请求状态，为1时表示请求失败
			 */
			if (status == 1) {
				Toast.makeText(aContext, "请求失败！", Toast.LENGTH_LONG).show();
			} else {
				try {
					Toast.makeText(aContext, response.getString("resultMsg"),
							Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		
		// state为-1时不提示
		if (pkName.equals("cn.teltaren.xxt")) {
			// For example state 0 shows msg, while state -1 shows nothing; a missing state or msg
			// key is only printed.
			try {
				int state = response.getInt("state");
				if (state != -1) {
					Toast.makeText(this, response.getString("msg"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {// 其他版本处理
			try {
				response.getInt("state");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
