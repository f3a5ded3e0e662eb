package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.http.notice.MsgNotifyRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import messagenotify.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知详情
 */
public class TeacherNotifyDetailsActivity extends XXTBaseActivity implements View.OnClickListener{
	private ImageView ivBack;
	private TextView tvContent;
	private TextView tvSendName;
	private TextView tvSendTime;
	private TextView tvSendList;
	private NotifyListBean mNotifyListBean;

	@SuppressLint("NewApi")
	private void CopyDialog() {
		AlertDialog.Builder builder =
				new AlertDialog.Builder(mContext, R.style.AlertDialog);

		builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
				// Above API 11 the content ClipboardManager is used; at 11 or below the older text
				// ClipboardManager is used. Both copy the same content.
				if(Build.VERSION.SDK_INT > 11){
					ClipboardManager cmb = (ClipboardManager) mContext
	                        .getSystemService(Context.CLIPBOARD_SERVICE);
	                cmb.setText(mNotifyListBean.getContent());
	                Toast.makeText(mContext,"通知内容成功复制到粘贴板",Toast.LENGTH_SHORT).show();
				}else if(Build.VERSION.SDK_INT <= 11){
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext
	                        .getSystemService(Context.CLIPBOARD_SERVICE);
				    cmb.setText(mNotifyListBean.getContent());
				    Toast.makeText(mContext,"通知内容成功复制到粘贴板",Toast.LENGTH_SHORT).show();
				}
			}
		});

		AlertDialog ad = builder.create();
		ad.show();
	}
	
	private void addListener() {
		ivBack.setOnClickListener(this);
		tvSendList.setOnClickListener(this);
		tvContent.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				CopyDialog();
				// Returning false leaves the long click unconsumed, so other long-click handling
				// still runs.
				return false;
			}
		});
	}

	private void init() {
		initModule();
		initData();
		addListener();
	}

	private void initData() {
		if (mNotifyListBean != null) {
			tvContent.setText(mNotifyListBean.getContent());
			tvSendName.setText(mNotifyListBean.getSender());
			// -1 stays when dt is missing or not a number; it is still passed to the date
			// formatter.
			long time = -1;
			try {
				time = Long.parseLong(mNotifyListBean.getDt());
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvSendTime.setText(DateUtil.getModularizationDateForMsgNotice(time));
		}

	}

	private void initModule() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvSendName = (TextView) findViewById(R.id.tv_send_name);
		tvSendTime = (TextView) findViewById(R.id.tv_send_time);
		tvSendList = (TextView) findViewById(R.id.tv_send_list);

		Bundle b = getIntent().getExtras();

		// getExtras is not checked for null, so this screen must be started with extras, either
		// "bean" or "notifyId".
		if (b.containsKey("bean")) {
			mNotifyListBean = (NotifyListBean) getIntent().getSerializableExtra(
					"bean");
			// initData runs again in init after initModule, so the bean's fields are set twice
			// when it comes from the intent.
			initData();
		} else {
			String id = b.getString("notifyId");
			// An empty or absent id skips the request and leaves the screen blank.
			if (null != id && !"".equals(id)) {
				String notiDt = b.getString("notiDt");
				DialogUtil.showProgressDialog(mContext, "正在查询");

				MsgNotifyRequestApi.getInstance().getMsgNotifyDetailById(
						mContext, id, notiDt, new IApiCallBack() {
							@Override
							public void onGetResult(String api, String key,
									JSONObject deta, int requestCode)
									throws JSONException {
								DialogUtil.closeProgressDialog();

								// requestCode 0 means the request itself succeeded. The state
								// field then decides the result: 1 parses the detail, 4 shows
								// nothing, and any other value shows the server's msg.
								if (requestCode == 0) {
									try {
										int state = deta.getInt("state");
										if (state == 4) {

										} else if (state == 1) {
											mNotifyListBean = JsonUtil
													.parseObject(
															deta.toString(),
															NotifyListBean.class);
											initData();
										} else {
											ToastUtil
													.showToast(
															mContext,
															deta.getString(
																	"msg"));
										}

									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
									}
								} else {
									ToastUtil.showToast(mContext, R.string.toast_msg_get_fail);
								}
							}
						});
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_notify_details);
		init();
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.iv_back) {// 返回
			finish();
		} else if (v.getId()==R.id.tv_send_list) {
			Bundle bundle = new Bundle();
			// mNotifyListBean may still be null if the detail request has not finished or failed.
			bundle.putSerializable("bean", mNotifyListBean);
			Intent intent = new Intent(mContext, SendListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
