/*
 * Offers three ways to join a class (scan a QR code, type a class code, or search) and an optional
 * link to skip to the main screen. onCreate inflates the layout, stores itself in the static
 * instance field, then initView binds the views and adjusts the title and skip controls from the
 * Intent's "from" extra. onClick records a statistics event for each join path before starting the
 * matching screen. sendMessage reports only when the running package equals GDXXTPK, and chooses
 * its request flag by whether a role is present.
 */
package cn.teltaren.xxt.ui.join;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.statical.CountUtil;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.zxing.CaptureActivity;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 加入班级方法
 */
public class JoinClassMethodActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack {

	/**
	 * Set in onCreate so code elsewhere can reach the current instance; nothing in this class
	 * clears it.
	 */
	public static Activity instance = null;

	private RelativeLayout qrCodeLayout;
	private ImageView btnBack;
	private RelativeLayout classCodeLayout;
	private RelativeLayout applyLayout;
	private LinearLayout request_join_in_layout;
	private TextView join_class_ignore;

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		qrCodeLayout = (RelativeLayout) findViewById(R.id.qr_code_layout);
		qrCodeLayout.setOnClickListener(this);
		classCodeLayout = (RelativeLayout) findViewById(R.id.class_code_layout);
		classCodeLayout.setOnClickListener(this);
		applyLayout = (RelativeLayout) findViewById(R.id.search_join_layout);
		applyLayout.setOnClickListener(this);
		request_join_in_layout = (LinearLayout) findViewById(R.id.request_join_in_layout);
		join_class_ignore = (TextView) findViewById(R.id.join_class_ignore);
		join_class_ignore.setOnClickListener(this);

		// 区分activity来源
		if( getIntent().getExtras() != null && getIntent().getExtras().getInt("from", -1) == 1 ) {
			((TextView) findViewById(R.id.title)).setText("加入班级");
			// A "from" value of 1 hides both the skip link and the request-join area. A missing
			// bundle or key reads as -1, matches no branch and leaves the layout defaults and
			// title untouched.
			join_class_ignore.setVisibility(View.GONE);
			request_join_in_layout.setVisibility(View.GONE);
		} else if( getIntent().getExtras()!= null && getIntent().getExtras().getInt("from", -1) == 2) {
			((TextView) findViewById(R.id.title)).setText("加入班级");
			// Only "from" 2 makes the skip link visible explicitly. Value 3 hides it but, unlike
			// 1, leaves the request-join area as the layout defines it.
			join_class_ignore.setVisibility(View.VISIBLE);
		}else if( getIntent().getExtras() != null && getIntent().getExtras().getInt("from", -1) == 3 ) {
			((TextView) findViewById(R.id.title)).setText("加入班级");
			join_class_ignore.setVisibility(View.GONE);
		}
	}

	@Override
	public void onGetResult(String requestURL, String resultContent,
			JSONObject jsonObject, int flag) {
	}

	@Override
	public void onClick(View v) {
		// The ids are compared in an if/else chain, so a view without a matching id does nothing.
		int i = v.getId();
		if (i == R.id.btn_back) {
			finish();

		} else if (i == R.id.qr_code_layout) {

			// 统计用户通过二维码加入班级次数
			sendMessage("user_join_class_way", "2", 1, "3", "1");
			// The same event id goes both to the remote statistics call and to CountUtil. The
			// fourth sendMessage argument tells the paths apart: "3" for QR, "2" for invite code
			// and "1" for search.
			CountUtil.onEvent(this, "user_join_class_way");
			Bundle bundle = new Bundle();
			bundle.putInt("type", 3);
			IntentUtil.startActivity(this, CaptureActivity.class, bundle);

		} else if (i == R.id.class_code_layout) {

			// 统计用户通过邀请码加入班级次数
			sendMessage("user_join_class_way", "2", 1, "2", "1");
			CountUtil.onEvent(this, "user_join_class_way");

			IntentUtil.startActivity(this, InputClassCodeActivity.class);

		} else if (i == R.id.search_join_layout) {

			// 统计用户通过查询加入班级次数
			sendMessage("user_join_class_way", "2", 1, "1", "1");
			CountUtil.onEvent(this, "user_join_class_way");

			IntentUtil.startActivity(this, SearchClassActivity.class);

		} else if (i == R.id.join_class_ignore) {
			// The main screen is opened by action name and this activity is not finished, so
			// pressing back returns here.
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.MainActivityStr);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_class_method_activity);
		instance = this;
		initView();
	}

	/**
	 * @category 统计接口
	 * @param eventId
	 *            行为即时id
	 * @param app
	 *            接口标识
	 * @param times
	 *            累加值
	 */
	@Override
	protected void sendMessage(String eventId, String app, int times,
			String type, String subName) {
		// pkName and role come from XXTBaseActivity. In any other package flavour this override
		// sends nothing.
		if (!XXTPackageName.GDXXTPK.equals(pkName))
			return;
		// A null role passes true as the second argument and a present role passes false. Both
		// branches send event code 103 and app flag "1", and both ignore the response.
		if (role == null) {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext, true,
					103, app, "1", eventId, times, type, subName,
					new IApiCallBack() {
						@Override
						public void onGetResult(String requestURL,
								String resultContent, JSONObject jsonObject,
								int flag) {

						}
					});
		} else {
			StatisticsRequestApi.getInstance().getStatisticsApi(mContext,
					false, 103, app, "1", eventId, times, type, subName,
					new IApiCallBack() {
						@Override
						public void onGetResult(String requestURL,
								String resultContent, JSONObject jsonObject,
								int flag) {

						}
					});
		}

	}
}
