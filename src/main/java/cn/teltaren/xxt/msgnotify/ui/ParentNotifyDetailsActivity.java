/*
 * Shows one notice's text, sender and send time, and lets a parent confirm receipt, open the
 * sender's details, or long-press the text to copy it. onCreate calls init, whose initModule finds
 * the views, hides the confirm controls when opened from "TeacherNotify", and takes the bean from
 * the "bean" extra or fetches it by "notifyId" and "notiDt". initData fills the views and wires
 * the confirm and copy listeners once a bean exists. Confirming goes through ConfirmMsgNotifyList,
 * and its reply reaches onGetResult.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentNotifyDetailsActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	private TextView tvContent;
	private TextView tvSendName;
	private Button btnRead;
	private TextView tvSendTime;
	private ImageView ivBack;

	/**
	 * Set from the intent or from the detail request and null until then; onClick checks for null
	 * before opening the question link.
	 */
	private NotifyListBean mNotifyListBean;

	private TextView tvQuestion;
	private TextView tv_tishi;

	/**
	 * Offers a single copy button; tapping it puts the notice content on the clipboard.
	 */
	@SuppressLint("NewApi")
	private void CopyDialog() {
		AlertDialog.Builder builder =new AlertDialog.Builder(mContext,R.style.AlertDialog);

		builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Above API level 11 the android.content clipboard is used; at level 11 or below
				// the older android.text one is used.
				if(Build.VERSION.SDK_INT>11){
					// 得到剪贴板管理器
					ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(mNotifyListBean.getContent()); 
					Toast.makeText(mContext, "通知内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();

				}else if(Build.VERSION.SDK_INT<=11){
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(mNotifyListBean.getContent());  
					Toast.makeText(mContext, "通知内容成功复制到粘贴板", Toast.LENGTH_SHORT).show();
				}

			}
		});
		builder.create().show();
	}

	private void addListener() {
		// A notice already confirmed (isResponsed 1) gets no confirm click handler, so its button
		// does nothing.
		if(mNotifyListBean.getIsResponsed()!=1){
			btnRead.setOnClickListener(this);
		}
		tvContent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				CopyDialog();
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	private void init() {
		initModule();
		initData();
		ivBack.setOnClickListener(this);
		tvQuestion.setOnClickListener(this);

	}

	private void initData() {
		if (mNotifyListBean != null) {
			addListener();
			tvContent.setText(mNotifyListBean.getContent());
			tvSendName.setText(mNotifyListBean.getSender());
			// A confirmed notice shows the button in the same finished look that onGetResult sets
			// after a confirm.
			if(mNotifyListBean.getIsResponsed()==1){
				btnRead.setText("已确认");
				btnRead.setTextColor(Color.BLACK);
				btnRead.setBackground(getResources().getDrawable(R.drawable.msg_notify_voice_to_text_bg1));
			}
			// A dt that fails to parse stays -1 and is still passed to the date formatter.
			long dt = -1;
			try {
				dt = Long.parseLong(mNotifyListBean.getDt());
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvSendTime.setText(DateUtil.getModularizationDateForMsgNotice(dt));
		}
	}

	private void initModule() {

		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvSendName = (TextView) findViewById(R.id.tv_send_name);
		tvSendTime = (TextView) findViewById(R.id.tv_send_time);
		btnRead = (Button) findViewById(R.id.btn_read);
		tvQuestion = (TextView)findViewById(R.id.tv_question);
		tv_tishi = (TextView)findViewById(R.id.tv_tishi);
		//老师联系处理
		String forWhere=getIntent().getStringExtra("from");
		// When opened from a teacher notice, the confirm button and its hint are hidden and the
		// question link gets new wording.
		if (!TextUtils.isEmpty(forWhere)) {
			if(forWhere.equals("TeacherNotify")){
				//老师联系；不显示确认回执按钮；
				btnRead.setVisibility(View.GONE);
				tv_tishi.setVisibility(View.GONE);
				tvQuestion.setText("有疑问，找同事");
			}
		}
		
		mNotifyListBean = (NotifyListBean) getIntent().getSerializableExtra("bean");
		Bundle bundle = getIntent().getExtras();

		// A bean in the extras is shown at once; otherwise the notice is fetched by id and shown
		// when the reply arrives.
		if (bundle.containsKey("bean")) {
			mNotifyListBean = (NotifyListBean) getIntent().getSerializableExtra("bean");
			initData();
		} else {
			String notifyId = bundle.getString("notifyId");
			// With no id the screen stays blank; tapping the question or confirm control then does
			// nothing.
			if (notifyId == null || "".equals(notifyId)) {
				return;
			}
			String notiDt = bundle.getString("notiDt");
			DialogUtil.showProgressDialog(mContext, "正在查询");
			MsgNotifyRequestApi.getInstance().getMsgNotifyDetailById(mContext, notifyId, notiDt, new IApiCallBack() {

				@Override
				public void onGetResult(String method, String code, JSONObject json, int status) throws JSONException {
					// The dialog is closed on every reply; state 4 ends silently, state 1 parses
					// the whole JSON as the bean, and any other state shows the server's msg.
					DialogUtil.closeProgressDialog();
					if (status == 0) {
						try {
							int state = json.getInt("state");
							if (state == 4) {
								return;
							}
							if (state == 1) {
								// initData wires the confirm listener here, so on this path the
								// confirm button does nothing until the reply arrives.
								mNotifyListBean = JsonUtil.parseObject(json.toString(), NotifyListBean.class);
								initData();
							} else {
								ToastUtil.showToast(ParentNotifyDetailsActivity.this.mContext, json.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(ParentNotifyDetailsActivity.this.mContext, R.string.toast_msg_get_fail);
						}
					} else {
						ToastUtil.showToast(ParentNotifyDetailsActivity.this.mContext, R.string.toast_msg_get_fail);
					}

				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		} else if (v.getId() == R.id.tv_question && mNotifyListBean != null) {
			ContactsInformation mContactsInformation = new ContactsInformation();
			// senderId must be a decimal number, or parseLong throws.
			mContactsInformation.setId(Long.parseLong((mNotifyListBean.getSenderId())));
			mContactsInformation.setType(1);
			mContactsInformation.setName(mNotifyListBean.getSender());
			// The contact is stored in a static field of XXTBaseActivity as well as passed in the
			// bundle.
			XXTBaseActivity.mContactsInformation = mContactsInformation;
			Bundle bundle = new Bundle();
			bundle.putInt("from",2);
			bundle.putSerializable("userdetais",mContactsInformation);
			IntentProjectUtil.startActivityByActionName(this,IntentStaticString.TeacherDetailsActivityStr,bundle);
		} else if (v.getId() == R.id.btn_read) {
			// msgId is parsed as an int; the reply comes to this activity's onGetResult.
			DialogUtil.showProgressDialog(mContext, "正在提交，请稍后...");
			MsgNotifyRequestApi.getInstance().ConfirmMsgNotifyList(mContext,
					Integer.parseInt(mNotifyListBean.getMsgId()), mNotifyListBean.getDt(), this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent_notify_details);
		init();
	}

	@Override
	public void onGetResult(String method, String code, JSONObject json, int status) throws JSONException {
		DialogUtil.closeProgressDialog();
		if (status == 0) {
			try {
				int state = json.getInt("state");
				if (state == 4) {
					return;
				}
				if (state == 1) {
					// Only the confirm reply code 100109 changes the button: it becomes
					// unclickable and takes the confirmed look.
					if ("100109".equals(code)) {
						btnRead.setClickable(false);
						btnRead.setText("已确认");
						btnRead.setTextColor(Color.BLACK);
						btnRead.setBackground(getResources().getDrawable(R.drawable.msg_notify_voice_to_text_bg1));
						ToastUtil.showToast(mContext, "老师已收到你的确认");
					}
				} else {
					ToastUtil.showToast(mContext, json.getString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
		}

	}

}
