/*
 * Runs the call request screen: on create it gathers the checked contacts from ShareData, starts a
 * looping animation and sends them with the user's phone number through ContactsRequestApi.
 * onGetResult switches the two title lines and the buttons between in-progress, success and
 * failure. On failure it stops the animation and shows a report button; reportCtd then restores
 * the in-progress view and sends again. isSending blocks a second request while one is pending,
 * and onPause finishes the screen.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import call.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.BaseResponse;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广东教育正通电话正在拨打过渡页面
 */
public class GdCtdPhoneActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {
	private TextView gd_phone_title1_id,gd_phone_title2_id;
	private Bundle bundle;
	private static final byte CHOOSE_RECEIVER = 0x01;// 选择接收人
	private Context aContext;
	ArrayList<ContactsInformation> selectedContacts = new ArrayList<ContactsInformation>();
	private ContactsDBHelper mContactsDBHelper;
	private ImageView gd_ctd_phone_imageview_id;
	private TextView gd_ctd_phone_back_id,gd_ctd_phone_report_id,gd_ctd_phone_information_id;
	/**
	 * 动画
	 */
	private AnimationDrawable mImgAnim;
	/** 是否在发送中 */
	private boolean isSending;
	private List<ContactsGroups> checkGroups;
	
	/**
	 * Message 1 clears the sending flag and closes the screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 1:
				isSending = false;
				BaseResponse bs = (BaseResponse) msg.obj;
				finish();
				break;

			default:
				break;
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gd_ctd_phone_ui_activity);
		aContext = this;
		initView();
		// Contacts are collected before sendMessage because the request sends selectedContacts as
		// they stand at that moment.
		checkGroups = ShareData.getInstance().getCheckedContactsGroups();
		updateCheckedContacts();
		sendMessage();
	}
	
	private void initView(){
		// The cast needs the resource's root to be an animation-list; the drawable is set on the
		// image view and started at once so it plays while the request is pending.
		mImgAnim = (AnimationDrawable) getResources().getDrawable(
				R.anim.gd_ctd_phone_anim); // 获取动画的XML描述文件的根层的
		gd_phone_title1_id = (TextView) findViewById(R.id.gd_phone_title1_id);
		gd_phone_title2_id = (TextView) findViewById(R.id.gd_phone_title2_id);
		gd_ctd_phone_imageview_id = (ImageView) findViewById(R.id.gd_ctd_phone_imageview_id);
		gd_ctd_phone_imageview_id.setImageDrawable(mImgAnim);
		mImgAnim.start(); // 开始

		gd_ctd_phone_information_id = (TextView) findViewById(R.id.gd_ctd_phone_information_id);//异常提示
		gd_ctd_phone_back_id = (TextView) findViewById(R.id.gd_ctd_phone_back_id);//返回
		gd_ctd_phone_report_id = (TextView) findViewById(R.id.gd_ctd_phone_report_id);//通话汇报
		gd_ctd_phone_back_id.setOnClickListener(this);
		gd_ctd_phone_report_id.setOnClickListener(this);
		// The report button and the notice start hidden; only a failed reply brings the report
		// button back.
		gd_ctd_phone_report_id.setVisibility(View.GONE);
		gd_ctd_phone_information_id.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Restores the in-progress view that a failed reply replaced, then repeats the request with
	 * the same contacts.
	 */
	private void reportCtd(){
		gd_ctd_phone_imageview_id.setVisibility(View.VISIBLE);
		mImgAnim.start(); // 开始
		gd_phone_title1_id.setText(R.string.gd_phone_title1);
		gd_phone_title2_id.setText(R.string.gd_phone_title2);
		gd_phone_title1_id.setVisibility(View.VISIBLE);
		gd_phone_title2_id.setVisibility(View.VISIBLE);
		gd_ctd_phone_back_id.setVisibility(View.VISIBLE);
		gd_ctd_phone_report_id.setVisibility(View.GONE);
		gd_ctd_phone_information_id.setVisibility(View.INVISIBLE);
		sendMessage();
		
	}
	
	private void sendMessage(){
		
		// While a request is pending a second one is not sent; the user only gets a toast.
		if(isSending){
			Toast.makeText(this, "正在发送", Toast.LENGTH_LONG).show();
			return;
		}
		
		isSending = true;
		// No request is made when no contact is checked or the signed-in role has no phone number;
		// a toast says so instead.
		if(selectedContacts.size()<=0||BaseApplication.getRole().getPhone()==null){
			Toast.makeText(this, "拨打电话或接收电话人电话不能为空！", Toast.LENGTH_LONG).show();
		}else{
			ContactsRequestApi.getInstance().callCTDRequest(aContext, selectedContacts,  BaseApplication.getRole().getPhone(), GdCtdPhoneActivity.this);
		}
		
		
	}
	
	private void updateCheckedContacts() {
		// The null branch makes a fresh list; otherwise the existing list is cleared so entries
		// from earlier calls are not repeated.
		if (selectedContacts==null) {
			selectedContacts = new ArrayList<ContactsInformation>();
		} else {
			selectedContacts.clear();
		}

		for (ContactsGroups contactsGroups : checkGroups) {
			for (ContactsInformation cInformation : contactsGroups
					.getContactsGroupsList()) {
				if (cInformation.isCheck()) {
					selectedContacts.add(cInformation);
				}
			}

		}

	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gd_ctd_phone_back_id) {
			onBackPressed();
		} else if (id == R.id.gd_ctd_phone_report_id) {
			reportCtd();
		}
		
	}
	
	@Override
	public void onGetResult(String uri, String msg, final JSONObject result, int flag) {
		
		// Cleared for every reply, whatever its content, so the report button can send again.
		isSending = false;
		try {
			// A null result gets the same failure view as state -1, but with no server message.
			if(result == null){
				mImgAnim.stop();
				gd_ctd_phone_imageview_id.setVisibility(View.INVISIBLE);
				gd_phone_title1_id.setText(R.string.gd_phone_title5);
				gd_phone_title2_id.setText(R.string.gd_phone_title6);
				gd_phone_title1_id.setVisibility(View.VISIBLE);
				gd_phone_title2_id.setVisibility(View.VISIBLE);
				gd_ctd_phone_back_id.setVisibility(View.VISIBLE);
				gd_ctd_phone_report_id.setVisibility(View.VISIBLE);
				gd_ctd_phone_information_id.setVisibility(View.INVISIBLE);
			}else{
				int state;
				// A reply without state counts as -1. Example: {state:1} shows the success texts
				// and leaves the animation running; {state:-1, msg:...} stops it, shows the
				// failure texts and the report button, and toasts msg when it is non-empty. Any
				// other state leaves the view unchanged.
				if(result.has("state")){
					state = result.getInt("state");
				}else{
					state = -1;
				}
				
				if(state == 1){
					gd_phone_title1_id.setText(R.string.gd_phone_title3);
					gd_phone_title2_id.setText(R.string.gd_phone_title4);
					gd_phone_title1_id.setVisibility(View.VISIBLE);
					gd_phone_title2_id.setVisibility(View.VISIBLE);
				}if(state == -1){
					mImgAnim.stop();
					gd_ctd_phone_imageview_id.setVisibility(View.INVISIBLE);
					gd_phone_title1_id.setText(R.string.gd_phone_title5);
					gd_phone_title2_id.setText(R.string.gd_phone_title6);
					gd_phone_title1_id.setVisibility(View.VISIBLE);
					gd_phone_title2_id.setVisibility(View.VISIBLE);
					gd_ctd_phone_back_id.setVisibility(View.VISIBLE);
					gd_ctd_phone_report_id.setVisibility(View.VISIBLE);
					gd_ctd_phone_information_id.setVisibility(View.INVISIBLE);
					if (result.has("msg")) {
						String msgcontent = result.getString("msg");
						if (!TextUtils.isEmpty(msgcontent)) {
							ToastUtil.showToast(mContext, msgcontent);
						}

					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Any pause, such as another activity coming to the front, finishes this screen instead of
		// keeping it in the back stack.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
