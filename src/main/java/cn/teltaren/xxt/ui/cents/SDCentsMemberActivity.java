/*
 * Shows a member's points page and acts as the CentsView for CentsPresenterImpl. onCreate builds
 * the presenter and the lists, fills static user details from role, then asks the presenter to
 * load points info. The presenter reports back through addCentsInfo, the progress methods,
 * showLoadFailMsg and signSuccess. The signed state is kept in isSign and mirrored into the
 * TaskUtils "sign" preference, so a cached signed state can show before the network answer.
 */
package cn.teltaren.xxt.ui.cents;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cents.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.task.TaskUtils;
import cn.teltaren.xxt.adapter.CentsExchangeAdapter;
import cn.teltaren.xxt.adapter.SDCentsGridAdapter;
import cn.teltaren.xxt.bean.cents.CentsGiftBean;
import cn.teltaren.xxt.bean.cents.CentsInfoBean;
import cn.teltaren.xxt.bean.cents.CentsTaskBean;
import cn.teltaren.xxt.presenter.CentsPresenterImpl;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CentsView;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.view.PageControlView;
import cn.teltaren.xxt.view.XxtScrollLayout;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SDCentsMemberActivity extends XXTBaseActivity implements
		View.OnClickListener, CentsView {
	private TextView cents_detail;
	private TextView centLevel;
	private TextView centScore;
	private ImageLoader imageLoader;
	private ProgressBar progressBar;
	private ImageView iv_cents;
	private Button sd_sign;
	/**
	 * 0 means not signed and 1 means signed; onClick reacts only to these two values.
	 */
	private int isSign;
	private String url;

	private NoScrollListView lv_recommemd;
	private SDCentsGridAdapter centsGridAdapter;

	private XxtScrollLayout mScrollLayout;
	private final int PAGE_SIZE = 3;
	private PageControlView pageControl;
	private List<CentsTaskBean> mTaskList;
	private List<CentsTaskBean> mCompleteTaskList;
	private List<CentsGiftBean> mGiftList;

	private CentsExchangeAdapter centsExchangeAdapter;
	@SuppressWarnings("unused")
	private final int REQUEST = 100;
	private int preNum = 0;
	/**
	 * Stays 100 until addCentsInfo stores the available score; it is passed to the exchange
	 * screen.
	 */
	private int centsNumber = 100;
	private CentsPresenterImpl centsPresenterImpl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sdcents_member);
		imageLoader = RequestManager.getImageLoader();
		centsPresenterImpl = new CentsPresenterImpl(this);
		mTaskList = new ArrayList<CentsTaskBean>();
		mCompleteTaskList = new ArrayList<CentsTaskBean>();
		mGiftList = new ArrayList<CentsGiftBean>();
		initView();
		loadData();

	}

	private void loadData() {
		centsPresenterImpl.loadCentsInfo(mContext);
	}

	private void initView() {
		TextView username = (TextView) findViewById(R.id.tv_username);
		centScore = (TextView) findViewById(R.id.cents_avaliableScore);
		sd_sign = (Button) findViewById(R.id.sd_sign);
		iv_cents = (ImageView) findViewById(R.id.iv_sd_cents);
		centLevel = (TextView) findViewById(R.id.cents_level);
		cents_detail = (TextView) findViewById(R.id.tv_cents_detail);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		CircleImageView userIcon = (CircleImageView) findViewById(R.id.cents_user_icon);
		username.setText(role.getUsername());
		userIcon.setImageUrl(role.getAvatarThumb(), imageLoader);
		if (role.getUserType() == 1) {
			iv_cents.setImageResource(R.drawable.sd_teacher_make);
		}
		
		// The sign preference is loaded for every user id except 112; for 112 the check below uses
		// whatever TaskUtils.preferences already holds.
		if (role.getUserId() != 112) {
			TaskUtils.getSignPreference(this, role.getAccount(), String.valueOf(role.getUserType()));
		}
		
		// The null test covers the case where no preference has been loaded, so nothing is read
		// and the button keeps its unsigned look.
		if (TaskUtils.preferences != null) {
			if (TaskUtils.preferences.getInt("sign", 0) == 1) {
				alreadySign();
			}
		}
		sd_sign.setOnClickListener(this);
		cents_detail.setOnClickListener(this);
	}

	@Override
	public void addCentsInfo(CentsInfoBean bean) {
		centsNumber = bean.getAvaliableScore();
		url = bean.getCentDetailUrl();
		int getUpdatePercent = bean.getUpdatePercent();
		// The server percentage is multiplied by 100 before becoming the progress value, for
		// example 45 becomes 4500. The bar's maximum in the layout has to use the same scale.
		progressBar.setProgress(getUpdatePercent * 100);
		centScore.setText(bean.getAvaliableScore() + "");
		centLevel
				.setText(String.format(getString(R.string.cents_level) ,bean.getCurrentLevel()));
		// The server's sign status overrides the cached one and is written back with commit, which
		// saves synchronously. The next launch then starts from this value.
		isSign = bean.getSignStatus();
		if (isSign == 1) {
			TaskUtils.editor.putInt("sign", 1).commit();
			alreadySign();
		} else {
			TaskUtils.editor.putInt("sign", 0).commit();
		}

	}

	/**
	 * Besides restyling the button, setting isSign to 1 makes later taps show a toast instead of
	 * sending another sign request.
	 */
	private void alreadySign() {
		sd_sign.setBackgroundResource(R.drawable.cents_color_signed);
		isSign = 1;
		sd_sign.setText("已签到");
	}

	@Override
	public void hideProgress() {
		closeDialog();
	}

	@Override
	public void showProgress() {
		showDialog(mContext.getResources().getString(R.string.load_data_ing));
	}

	@Override
	public void showLoadFailMsg() {
		ToastUtil.showToast(mContext, mContext.getResources().getString(
				R.string.toast_no_network));
	}

	@Override
	public void showEmptyView() {

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.sd_sign) {
			// A sign request is sent only while unsigned; the presenter reports success through
			// signSuccess.
			if (isSign == 0) {
				centsPresenterImpl.sign(mContext, role.getStudentId());
			} else if (isSign == 1) {
				ToastUtil.showToast(mContext, R.string.cents_sign);
			}

		} else if (i == R.id.tv_cents_store) {
			Bundle bundle = new Bundle();
			// Passes the last known available score, or 100 if no info has loaded yet.
			bundle.putInt("centsNumber", centsNumber);
			IntentProjectUtil.startActivityByActionName(SDCentsMemberActivity.this,
					IntentStaticString.GDCentsExchangeActivity,bundle);
		
		} else if (i == R.id.tv_make_cents) {

		} else if (i == R.id.tv_cents_detail) {
			Bundle bundle = new Bundle();
			// url comes from the last addCentsInfo call and is null before info loads.
			bundle.putString("url", url);
			Intent intent = new Intent(SDCentsMemberActivity.this,
					BrowserActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	}

	@Override
	public void signSuccess() {
		alreadySign();
	}

}
