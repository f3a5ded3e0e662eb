/*
 * Shows a two-button dialog screen whose title, button labels and button actions depend on the
 * "type" string extra. onCreate reads the type, looks up and labels the views, then sets the title
 * and picks up an optional "url" extra. For type "-1" both buttons finish with RESULT_OK. For type
 * "1" one button opens the cents main screen and the other opens BrowserActivity on the stored
 * url. onGetResult can also replace that url with recordUrl from a parsed cmd "100111" reply, and
 * it collects the reply's items into a list.
 */
package cn.teltaren.xxt.ui.cents;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.CentMainItemBean;
import cn.teltaren.xxt.bean.CentMainItemList;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 围绕积分相关的弹出界面
 * **/
public class CentDialogActivity extends XXTBaseActivity implements
		android.view.View.OnClickListener, IApiCallBack {

	private TextView homeDialog_title;
	private Button home_save_btn;
	private Button home_no_close_btn;
	private CentMainItemList mmCentMainItemList;
	private ArrayList<CentMainItemBean> mCentMainItemBeanlist = new ArrayList<CentMainItemBean>();
	/**
	 * Set by getBundle before initView and onClick compare it; only "-1" and "1" change the
	 * dialog, any other value leaves default labels and makes the buttons do nothing.
	 */
	String type = "";
	/**
	 * Link for the exchange button, filled from the "url" extra in setData or from recordUrl in
	 * onGetResult; it stays null if neither sets it.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cents_dialog_layout);
		// Order matters: initView and setData branch on type, so getBundle must run first, and
		// setData writes into the title view that initView looks up.
		getBundle();
		initView();
		setData();

	}

	/**
	 * 获取intent传输
	 * */
	private void getBundle() {
		type = getIntent().getStringExtra("type");
	}

	private void setData() {
		if ("-1".equals(type)) {
			homeDialog_title.setText("你所绑定的手机号非移动号码，建议绑定移动号码，可以获得积分。");
		} else if ("1".equals(type)) {
			homeDialog_title.setText("兑换手机绑定成功！");
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("url")) {
			url = bundle.getString("url");
		}
	}

	private void initView() {
		homeDialog_title = (TextView) findViewById(R.id.homeDialog_title);
		home_save_btn = (Button) findViewById(R.id.home_save_btn);
		// Default label, kept for any type other than -1 and 1.
		home_save_btn.setText("确定");
		home_save_btn.setOnClickListener(this);
		home_no_close_btn = (Button) findViewById(R.id.home_no_close_btn);
		home_no_close_btn.setOnClickListener(this);
		if (type.equals("-1")) {
			home_save_btn.setText("确定");
			home_no_close_btn.setText("取消(重新绑定)");
		} else if (type.equals("1")) {
			home_save_btn.setText("查看积分");
			home_no_close_btn.setText("兑换积分");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (type.equals("-1")) {
			// The result is set before finishing, so the caller's onActivityResult sees RESULT_OK
			// whichever button was pressed.
			setResult(RESULT_OK);
			if (id == R.id.home_save_btn) {
				finish();
			} else if (id == R.id.home_no_close_btn) {
				finish();
			}
		} else if (type.equals("1")) {
			setResult(RESULT_OK);
			if (id == R.id.home_save_btn) {
				IntentProjectUtil.startActivityByActionName(CentDialogActivity.this,IntentStaticString.CentsMainActivity);
				finish();
			} else if (id == R.id.home_no_close_btn) {

				Intent intent = new Intent(CentDialogActivity.this,
						BrowserActivity.class);
				// The exchange link goes in the "url2" extra, not in "url" as
				// CentsMainActivity.gotoBrowser does for the page itself.
				intent.putExtra("url2", url);
				intent.putExtra("type", 1);
				intent.putExtra("title", "积分兑换");
				intent.putExtra("ishideshard", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject json, int flag) {
		// Only flags other than 1 are handled; a reply with flag 1 is ignored.
		if (flag != 1) {
			if (cmd.equals("100111")) {
				mmCentMainItemList = JsonUtil.parseObject(json.toString(),
						CentMainItemList.class);
				if (mmCentMainItemList != null
						&& mmCentMainItemList.getItems() != null) {
					for (CentMainItemBean mmCentMainItem : mmCentMainItemList
							.getItems()) {
						// Items are appended, so a repeated reply adds the same items again after
						// the earlier ones.
						mCentMainItemBeanlist.add(mmCentMainItem);
					}
					this.url = mmCentMainItemList.getRecordUrl();
				}
			}
		}

	}
}
