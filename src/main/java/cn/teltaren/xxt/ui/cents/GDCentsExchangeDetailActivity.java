/*
 * Shows the details of one gift passed in as a serialized CentsGiftBean, together with the user's
 * cents balance, and lets the user exchange it. onCreate reads the extras, binds the views and
 * then fills them. setStatusBtn chooses which button group is visible from the gift status, the
 * gift type and whether the balance covers centsNeed. Clicks either open a confirmation dialog or
 * call CentsRequestApi, and every reply comes back to onGetResult, which routes it by apicode.
 * Leaving through either back path returns the current balance as the activity result.
 */
package cn.teltaren.xxt.ui.cents;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.cents.CentsGiftBean;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.SharePopup;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and its own API callback, so each request started here
 * reports back to onGetResult.
 */
public class GDCentsExchangeDetailActivity extends XXTBaseActivity
		implements View.OnClickListener , IApiCallBack{
	private Button given;
	private Button makeMore;
	private Bundle bundle;
	private CentsGiftBean giftBean;
	/**
	 * The balance starts as the caller's "centsNumber" extra, is replaced when a reply carries
	 * "cents", and is sent back to the caller on exit.
	 */
	private int centsNumber;
	private NetworkImageView iv_introduce;
	private Button gift_time;
	private Button cp_exchange;
	private TextView gift_level;
	private ImageView gift_status;
	private TextView gift_content;
	private TextView gift_count;
	private TextView exchange_time;
	private TextView gift_price;
	private TextView gift_centsNeed;
	private TextView gift_exchangeTimes;
	private TextView gift_title;
	private LinearLayout ll_btn;
	private RelativeLayout rl_btn;
	private Button flow_exchange;
	private ImageView share;
	/**
	 * These gift fields (through repeatType and giftType) are copied from giftBean in setData.
	 * setStatusBtn, onClick and onGetResult read them, so setData must run before any click or
	 * reply.
	 */
	private int centsNeed;
	private int giftid;
	private int status;
	private int unitType;
	private int repeatType;
	private int giftType;
	/**
	 * Set only in the GDXXTPK branch of setData, just before setStatusBtn, which compares it with
	 * startTime for status 4.
	 */
	private long currentTime;
	private String title;
	private TextView tv_sd_content;
	private TextView tv_sd_cents;
	private TextView tv_intoduce;
	private LinearLayout ll_content;
	private LinearLayout ll_content_detail;
	private LinearLayout ll_gift_count;
	private LinearLayout ll_gd_cents;
	private long startTime;
	private long endTime;
	
	/**
	 * Request codes for activities started for result. onActivityResult reloads the balance for
	 * any of these three, whatever the resultCode.
	 */
	private final int MAKE_MORE_CENTS = 100;
	private final int CENTS_RECORD = 200;
	private final int CENTS_GIVEN = 300;
	private ImageLoader imageLoader = RequestManager.getImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gdcents_exchange_detail);
		// The order matters: getBundle must fill giftBean before setData reads it, and initView
		// must bind the views before setData writes to them.
		getBundle();
		initView();
		setData();
	}

	/**
	 * A missing extra leaves giftBean null and centsNumber at 0.
	 */
	private void getBundle() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("giftBean")) {
				giftBean = (CentsGiftBean) bundle.getSerializable("giftBean");
			}
			if (bundle.containsKey("centsNumber")) {
				centsNumber = bundle.getInt("centsNumber");
			}
		}
	}

	/**
	 * Returns the possibly updated balance with RESULT_OK, so the calling screen can refresh its
	 * own count.
	 */
	@Override
	public void back(View mView) {
		Intent intent = new Intent(GDCentsExchangeDetailActivity.this,
				GDCentsExchangeActivity.class);
		intent.putExtra("centsNumber", centsNumber);
		setResult(RESULT_OK, intent);
		super.back(mView);
	}

	private void initView() {
		gift_price = (TextView) findViewById(R.id.tv_price);
		iv_introduce = (NetworkImageView) findViewById(R.id.iv_introduce);
		given = (Button) findViewById(R.id.btn_given);
		// The give button starts hidden even though a click listener is attached below.
		given.setVisibility(View.GONE);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
		gift_time = (Button) findViewById(R.id.btn_time);
		flow_exchange = (Button) findViewById(R.id.btn_exchange);
		cp_exchange = (Button) findViewById(R.id.btn_cp_exchange);
		makeMore = (Button) findViewById(R.id.btn_make_more);
		share = (ImageView) findViewById(R.id.btn_share);
		gift_level = (TextView) findViewById(R.id.tv_level);
		exchange_time = (TextView) findViewById(R.id.tv_exchange_time);
		gift_status = (ImageView) findViewById(R.id.iv_status);
		gift_content = (TextView) findViewById(R.id.tv_gift_content);
		gift_centsNeed = (TextView) findViewById(R.id.tv_centsNeed);
		gift_count = (TextView) findViewById(R.id.tv_gift_count);
		gift_exchangeTimes = (TextView) findViewById(R.id.tv_exchangeTimes);
		gift_title = (TextView) findViewById(R.id.tv_gift_title);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_sd_cents = (TextView) findViewById(R.id.tv_sd_cents);
		tv_intoduce = (TextView) findViewById(R.id.tv_intoduce);
		tv_sd_content = (TextView) findViewById(R.id.tv_sd_content);
		ll_content_detail = (LinearLayout) findViewById(R.id.ll_content_detail);
		ll_gift_count = (LinearLayout) findViewById(R.id.ll_gift_count);
		ll_gd_cents = (LinearLayout) findViewById(R.id.ll_gd_cents);
		given.setOnClickListener(this);
		cp_exchange.setOnClickListener(this);
		flow_exchange.setOnClickListener(this);
		makeMore.setOnClickListener(this);
		gift_time.setOnClickListener(this);
		makeMore.setOnClickListener(this);
		share.setOnClickListener(this);

	}

	/**
	 * The image, titles and price are always filled. The status icon, count, limits, level,
	 * content, time and button group are filled only when pkName equals GDXXTPK. In any other
	 * package those views keep their layout defaults.
	 */
	private void setData() {
		centsNeed = giftBean.getCentsNeed();
		startTime = giftBean.getExchangeStartTime();
		endTime = giftBean.getExchangeEndTime();
		giftid = giftBean.getGiftId();
		title = giftBean.getTitle();
		status = giftBean.getStatus();
		giftType = giftBean.getGiftType();
		unitType = giftBean.getExchangeUnit();
		repeatType = giftBean.getRepeatType();
		iv_introduce.setDefaultImageResId(R.drawable.slideshowview_empty);
		iv_introduce.setImageUrl(giftBean.getIntroducePicUrl(), imageLoader);
		gift_title.setText(title);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		// A price of 0 or less hides the field. For example, a price of 25 is formatted with
		// prize_price and drawn struck through.
		if (giftBean.getPrice() <= 0) {
			gift_price.setVisibility(View.GONE);
		} else {
			gift_price
					.setText(String.format(
							getResources().getString(R.string.prize_price),
							giftBean.getPrice()));
			// setFlags replaces every paint flag, so anti-aliasing has to be passed again along
			// with the strikethrough.
			gift_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
		if (this.pkName.equals(XXTPackageName.GDXXTPK)) {
			tv_intoduce.setVisibility(View.GONE);
			tv_sd_content.setVisibility(View.GONE);
			tv_sd_cents.setVisibility(View.GONE);
			ll_content_detail.setVisibility(View.VISIBLE);
			gift_centsNeed.setText(centsNeed + "");

			currentTime = DateUtil.getCurrentTime();
			// The icon stays 0 for status 4 and for unknown values. For status 4,
			// showTimeExchangeBtn hides gift_status anyway.
			int status_icon = 0;
			String type = "";

			if (status == 1) {
				status_icon = R.drawable.cents_going;
			} else if (status == 2) {
				status_icon = R.drawable.cents_none;
			} else if (status == 3) {
				status_icon = R.drawable.cents_end;
			}
			gift_status.setImageResource(status_icon);
			// The unit word (day, week or month) is used only for unitType 1 to 3 and is appended
			// to the limit text. For example, unitType 2 with 3 exchange times gives the
			// limit_cont text formatted with 3 followed by 周.
			if (unitType == 1) {
				type = "天";
			} else if (unitType == 2) {
				type = "周";
			} else if (unitType == 3) {
				type = "月";
			}

			// INVISIBLE rather than GONE keeps the count's space in the layout for types 1 and 3.
			if (giftType == 1 || giftType == 3) {
				gift_count.setVisibility(View.INVISIBLE);
			} else {
				gift_count.setVisibility(View.VISIBLE);
			}

			// This has to run after currentTime is set above, because status 4 compares it with
			// startTime.
			setStatusBtn();

			// A count of 0 or less is shown as unlimited.
			if (giftBean.getNumber() > 0) {

				gift_count
						.setText(String.format(getResources().getString(
								R.string.prize_cont), giftBean.getNumber()));
			} else {
				gift_count.setText("数量:不限");
			}

			// unitType 0 means no limit. unitType 4 uses limit_cont1 with no unit suffix.
			if (unitType == 0) {
				gift_exchangeTimes.setText("兑换次数限制: 不限");
			} else if (unitType == 4) {
				gift_exchangeTimes.setText(String.format(
						getResources().getString(R.string.limit_cont1),
						giftBean.getExchangeTimes()));
			} else {
				gift_exchangeTimes
						.setText(String
								.format(getResources().getString(
										R.string.limit_cont),
										giftBean.getExchangeTimes()) + type);
			}

			String level = giftBean.getExchangeLeve();
			gift_level.setText("参与等级: " + level);
			gift_content.setText("奖品内容: " + giftBean.getGiftContent());
			// repeatType 0 shows the full start-to-end range. repeatType 4 shows a monthly range
			// of day and time. Any other value leaves exchange_time unchanged.
			if (repeatType == 0) {
				exchange_time.setText("兑换时间: "
						+ DateUtil.getYyMmDdHH(startTime) + "至"
						+ DateUtil.getYyMmDdHH(endTime));
			} else if (repeatType == 4) {
				exchange_time.setText("兑换时间: " + "每月" + getDay(startTime) + "日"
						+ DateUtil.getAttendanceTime(startTime) + "至"
						+ getDay(endTime) + "日"
						+ DateUtil.getAttendanceTime(endTime) + "进行兑换");
			}
		}
	}

	/** 获取日 */
	private String getDay(long time) {
		// Takes the text between the first 月 and the first 日 of the formatted date, which is the
		// day of the month. The formatted text must contain 月 before 日, or substring throws.
		String date = DateUtil.getMillisecondFormatDate(time);
		return date.substring(date.indexOf("月") + 1, date.indexOf("日"));
	}

	// 根据条件显示对应按钮
	private void setStatusBtn() {
		// With status 1 and enough cents, types 1 and 3 show the ll_btn group and type 2 shows
		// cp_exchange; other types leave visibility as it was. With status 1 and too few cents,
		// for example 80 against a need of 100, the make-more group is shown. Status 2 first gets
		// the generic ended text from showEndBtn, which the next line then overwrites. Status 4
		// shows the time button, whose text depends on whether startTime is still ahead.
		if (status == 1) {
			if (centsNumber >= centsNeed) {
				if (giftType == 1 || giftType == 3) {
					showFlowExchangeBtn();
				} else if (giftType == 2) {
					showCPExchangeBtn();
				}

			} else {
				showMakeMoreBtn();
			}
		} else if (status == 2) {
			showEndBtn();
			gift_time.setText("槽糕,奖品抢光了");
		} else if (status == 3) {
			showEndBtn();
		} else if (status == 4) {
			showTimeExchangeBtn();
			if (currentTime < startTime) {
				gift_time.setText(DateUtil.getMillisecondFormatTime(startTime)
						+ "日开始兑换");
			} else {
				gift_time.setText("未到兑换时间");
			}
		}
	}

	/**
	 * Each of these five show methods sets all four of rl_btn, ll_btn, gift_time and cp_exchange,
	 * so one call fully replaces whatever group an earlier call made visible.
	 */
	private void showCPExchangeBtn() {
		rl_btn.setVisibility(View.GONE);
		ll_btn.setVisibility(View.GONE);
		gift_time.setVisibility(View.GONE);
		cp_exchange.setVisibility(View.VISIBLE);
	}

	private void showFlowExchangeBtn() {
		rl_btn.setVisibility(View.GONE);
		ll_btn.setVisibility(View.VISIBLE);
		gift_time.setVisibility(View.GONE);
		cp_exchange.setVisibility(View.GONE);
	}

	private void showMakeMoreBtn() {
		rl_btn.setVisibility(View.VISIBLE);
		ll_btn.setVisibility(View.GONE);
		gift_time.setVisibility(View.GONE);
		cp_exchange.setVisibility(View.GONE);
	}

	private void showEndBtn() {
		rl_btn.setVisibility(View.GONE);
		ll_btn.setVisibility(View.GONE);
		gift_time.setVisibility(View.VISIBLE);
		cp_exchange.setVisibility(View.GONE);
		gift_time.setText("活动已结束");
	}

	private void showTimeExchangeBtn() {
		rl_btn.setVisibility(View.GONE);
		ll_btn.setVisibility(View.GONE);
		gift_time.setVisibility(View.VISIBLE);
		cp_exchange.setVisibility(View.GONE);
		// Only the time state also hides the status icon.
		gift_status.setVisibility(View.GONE);
	}

	/**
	 * Mirrors back(), so both the hardware and the toolbar back paths return the balance.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(GDCentsExchangeDetailActivity.this,
				GDCentsExchangeActivity.class);
		intent.putExtra("centsNumber", centsNumber);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The give screen receives the cost, title and id. The balance is reloaded after it
		// returns through onActivityResult.
		if (v.getId() == R.id.btn_given) {
			Bundle mbBundle = new Bundle();
			mbBundle.putInt("centsNeed", centsNeed);
			mbBundle.putString("title", title);
			mbBundle.putInt("giftid", giftid);
			IntentProjectUtil.startActivityByActionNameForResult(this,
					IntentStaticString.GDCentsGivenActivity, CENTS_GIVEN,
					mbBundle);

		} else if (v.getId() == R.id.btn_exchange) {
			// Types 1 to 3 go through the confirmation dialog. Any other type submits the exchange
			// at once.
			if (giftType == 1 || giftType == 2 || giftType == 3) {
				exchangeDialog();
			} else {
				CentsRequestApi.getInstance().centsSubmitExchange(mContext, giftid,
						this);
			}

		} else if (v.getId() == R.id.btn_make_more) {
			IntentProjectUtil.startActivityByActionNameForResult(this,
					IntentStaticString.GDCentsGoldActivity, MAKE_MORE_CENTS);

		} else if (v.getId() == R.id.btn_share) {
			Bundle mBundle = new Bundle();
			mBundle.putString("content", "广东和教育客户端,成长值系统上线啦!赚成长值,免费换~");
			// The share link is the fixed activity path appended to ROOT_URL.
			mBundle.putString("url", URLHelper.ROOT_URL
					+ "site/activity/lottery/newSemesterWelfare");
			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.SharePopup, mBundle);
		} else if (v.getId() == R.id.btn_cp_exchange) {
			// Same routing as btn_exchange, so both exchange buttons behave alike.
			if (giftType == 1 || giftType == 2 || giftType == 3) {
				exchangeDialog();
			} else {
				CentsRequestApi.getInstance().centsSubmitExchange(mContext, giftid,
						this);
			}

		}
	}

	private void exchangeDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The custom layout is set after show(), replacing the dialog window's content. The text
		// views are then looked up in that window.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.cents_exchange_dialog);
		TextView content = (TextView) window
				.findViewById(R.id.public_exit_content);
		TextView tile = (TextView) window.findViewById(R.id.public_exit_tile);
		TextView cancle = (TextView) window
				.findViewById(R.id.public_exit_cancle);
		TextView submit = (TextView) window
				.findViewById(R.id.public_exit_submit);
		tile.setVisibility(View.VISIBLE);
		tile.setTextColor(Color.BLACK);
		content.setTextSize(17);
		content.setText("确定要兑换" + "\"" + title + "\"" + "吗?");
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Types 1 to 3 use the confirm call and the rest use the submit call. Both report
				// to onGetResult.
				if(giftType == 1 || giftType == 2 || giftType == 3){
					CentsRequestApi.getInstance().centsConfirmExchange(mContext, giftid,
							GDCentsExchangeDetailActivity.this);
				}else{
					CentsRequestApi.getInstance().centsSubmitExchange(mContext, giftid,
					GDCentsExchangeDetailActivity.this);
				}
				
			}
		});
	}
	
	/**
	 * NEW_TASK is added because the intent is built from mContext rather than started only as a
	 * plain activity launch.
	 */
	private void gotoBrowser(String url, int type, String title) {
		Intent intent = new Intent(mContext, BrowserActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}
	
	/**
	 * Not cancelable by back or an outside touch, so the user must leave through one of its
	 * buttons. With an empty url, the share button is disabled, greyed and given no listener,
	 * which leaves only btn_for_more to dismiss the dialog.
	 */
	private void successDialog(final String url){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.cents_exchange_success_dialog2);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		TextView btn_shared = (TextView) window.findViewById(R.id.btn_share);
		if(StringUtil.isEmpty(url)){
			btn_shared.setEnabled(false);
			btn_shared.setTextColor(getResources().getColor(R.color.white));
			btn_shared.setBackgroundColor(getResources().getColor(R.color.lightgrey));
		}else{
			btn_shared.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(GDCentsExchangeDetailActivity.this.mContext, SharePopup.class);
					Bundle bundle = new Bundle();
					bundle.putInt("fromType", 3);
					bundle.putString("content", "广东和教育客户端,成长值系统上线啦!赚成长值,免费换礼品~");
					bundle.putString("title", "广东和教育客户端");
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
		
		TextView btn_for_more = (TextView)window.findViewById(R.id.btn_for_more);
		btn_for_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				IntentProjectUtil.startActivityByActionNameForResult(GDCentsExchangeDetailActivity.this,
						IntentStaticString.GDCentsGoldActivity, MAKE_MORE_CENTS);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the balance after returning from the earn, record or give screens. A loading
		// dialog is shown until onGetResult closes it.
		if (requestCode == CENTS_RECORD || requestCode == MAKE_MORE_CENTS || requestCode == CENTS_GIVEN) {
			showDialog("正在加载数据...");
			CentsRequestApi.getInstance().CentsCenter(
					GDCentsExchangeDetailActivity.this,
					GDCentsExchangeDetailActivity.this);
		}
	}

	@Override
	public void onGetResult(String url, String apicode, JSONObject obj,
			int result) {
		// The loading dialog is closed before any check, so it also goes away on failures.
		closeDialog();
		try{
		// The checks run in order: a transport failure, a null body or cmd -1 gives the network
		// toast; then a state other than 1 shows the server's msg; only after both does the reply
		// reach the apicode routing.
		if (result != 0 || obj == null || obj.getInt("cmd") == -1) {
			ToastUtil.showToast(mContext, R.string.toast_no_network);
			return;
		}

		if (obj.getInt("state") != 1) {
			ToastUtil.showToast(mContext, obj.getString("msg"));
			return;
		}
		
		// After a successful exchange, the success dialog opens and the balance is reloaded so the
		// buttons reflect the spent cents. The optional "url" only controls the share button.
		if("1001111".equals(apicode)){
			String str = null;
			if(obj.has("url")){
				str = obj.getString("url");
			}
			successDialog(str);
			CentsRequestApi.getInstance().CentsCenter(
					GDCentsExchangeDetailActivity.this,
					GDCentsExchangeDetailActivity.this);
		}else if("100114".equals(apicode)){
			// The cast needs "cents" to be an Integer. Any other type throws a ClassCastException,
			// which the generic catch only prints. The buttons are then recomputed: for example,
			// 120 cents against a need of 100 with status 1 and type 2 shows cp_exchange. A
			// balance that is too low shows make-more whatever the status.
			centsNumber = (Integer) obj.get("cents");
			if (centsNumber == 0) {
				centsNumber = 0;
			}
			if (centsNumber >= centsNeed) {
				if(status == 1){
					if(giftType == 1 || giftType == 3){
						showFlowExchangeBtn();
					}else if(giftType == 2){
						showCPExchangeBtn();
					}
				}
			} else {
				showMakeMoreBtn();
			}
			
		}else if("1001123".equals(apicode)){
			// Opens exchangeLink in the browser, titled with the gift title. A reply without the
			// key does nothing.
			if(obj != null && obj.has("exchangeLink")){
				String url5 = obj.getString("exchangeLink");
				gotoBrowser(url5, 1, title);
			}
		}
		
		}catch(JSONException e){
			e.printStackTrace();
			// A malformed reply, such as a missing "cmd" or "state", lands here and shows the
			// parsing toast.
			ToastUtil.showToast(mContext, R.string.toast_parsing_data_exception);
			return;
		}catch(Exception e){
			e.printStackTrace();
		}

	}
}
