/*
 * Lets the user choose normal or HD picture quality, separately for upload and download. Each
 * choice is stored as 1 (normal) or 2 (HD) under the keys uploadmode and downloadmode in the
 * picquatity.xml preferences. onCreate opens those preferences before initView, which reads both
 * values (default 1) and shows one check arrow in each group. A row click goes through
 * setuploadPirtueQuality or setdownloadPirtueQuality, which swap the arrows, update the field and
 * call saveParams.
 */
package cn.teltaren.xxt.ui.setting;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import settings.cn.qtone.xxt.R;

/**
 * 设置的界面
 * 
 */
public class SettingPictureQualityActivity extends XXTBaseActivity implements
		View.OnClickListener {

	private LinearLayout upload_hd_layout;
	private LinearLayout download_hd_layout;
	private LinearLayout upload_normal_layout;
	private LinearLayout download_normal_layout;
	private ImageView upload_hd_arrow;
	private ImageView upload_normal_arrow;
	private ImageView download_hd_arrow;
	private ImageView download_normal_arrow;

	private TextView title;
	private Bundle bundle;
	private ImageView btn_back;
	private SharedPreferences sp = null;
	/**
	 * These mirror the stored choices, 1 for normal and 2 for HD. saveParams always writes both,
	 * so each must hold the current value before any save.
	 */
	private int uploadmode = 1;
	private int downloadmode = 1;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {

			default:
				break;
			}

		}
	};

	private void initClass() {
		bundle = this.getIntent().getExtras();
	}

	/**
	 * 加载布局控件元素
	 */
	private void initView() {

		title = (TextView) this.findViewById(R.id.title);
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		upload_hd_layout=(LinearLayout) this.findViewById(R.id.upload_hd_layout);
		upload_normal_layout=(LinearLayout) this.findViewById(R.id.upload_normal_layout);
		download_hd_layout=(LinearLayout) this.findViewById(R.id.download_hd_layout);
		download_normal_layout=(LinearLayout) this.findViewById(R.id.download_normal_layout);
		upload_hd_arrow=(ImageView) this.findViewById(R.id.upload_hd_arrow);
		upload_normal_arrow=(ImageView) this.findViewById(R.id.upload_normal_arrow);
		download_hd_arrow=(ImageView) this.findViewById(R.id.download_hd_arrow);
		download_normal_arrow=(ImageView) this.findViewById(R.id.download_normal_arrow);
		
		btn_back.setOnClickListener(this);
		upload_hd_layout.setOnClickListener(this);
		upload_normal_layout.setOnClickListener(this);
		download_hd_layout.setOnClickListener(this);
		download_normal_layout.setOnClickListener(this);
		
		// Both fields are loaded here so that a later save of one group does not overwrite the
		// other with its default. Any stored value other than 1 shows the HD arrow; for example, 2
		// or 3 both select HD.
		int uploads = uploadmode = sp.getInt("uploadmode", 1);
		int downloads = downloadmode = sp.getInt("downloadmode", 1);

		if (uploads == 1) {
			upload_normal_arrow.setVisibility(View.VISIBLE);
			upload_hd_arrow.setVisibility(View.GONE);
		} else {
			upload_normal_arrow.setVisibility(View.GONE);
			upload_hd_arrow.setVisibility(View.VISIBLE);

		}

		if (downloads == 1) {
			download_normal_arrow.setVisibility(View.VISIBLE);
			download_hd_arrow.setVisibility(View.GONE);
		} else {
			download_normal_arrow.setVisibility(View.GONE);
			download_hd_arrow.setVisibility(View.VISIBLE);

		}
	}
	
	/**
	 * Flag 1 selects normal. Any other flag selects HD and stores 2, so a flag of 3 is saved as 2.
	 * The choice is saved right away.
	 */
	private void setdownloadPirtueQuality(int flag){
		if (flag == 1) {
			download_normal_arrow.setVisibility(View.VISIBLE);
			download_hd_arrow.setVisibility(View.GONE);
			downloadmode = 1;
		} else {
			download_normal_arrow.setVisibility(View.GONE);
			download_hd_arrow.setVisibility(View.VISIBLE);
			downloadmode = 2;
		}
		saveParams();
	}
	private void setuploadPirtueQuality(int flag){
		if (flag == 1) {
			upload_normal_arrow.setVisibility(View.VISIBLE);
			upload_hd_arrow.setVisibility(View.GONE);
			uploadmode = 1;
		} else {
			upload_normal_arrow.setVisibility(View.GONE);
			upload_hd_arrow.setVisibility(View.VISIBLE);
			uploadmode = 2;
		}
		saveParams();
	}

	/**
	 * 点击事件处理
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		// Normal rows pass 1 and HD rows pass 2. Clicking the row that is already selected still
		// rewrites the same values.
		int id = v.getId();
		if (id == R.id.btn_back) {
			this.onBackPressed();
			this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		} else if (id == R.id.upload_normal_layout) {
			setuploadPirtueQuality(1);
		} else if (id == R.id.upload_hd_layout) {
			setuploadPirtueQuality(2);
		} else if (id == R.id.download_hd_layout) {
			setdownloadPirtueQuality(2);
		} else if (id == R.id.download_normal_layout) {
			setdownloadPirtueQuality(1);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_picture_quality_activity);

		// The preferences must be opened before initView, because initView reads sp at once.
		sp = getSharedPreferences("picquatity.xml", MODE_PRIVATE);
		initClass();
		initView();
	}

	/**
	 * Writes both keys on every change. commit writes synchronously on the calling thread.
	 */
	public void saveParams() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("uploadmode", uploadmode);
		editor.putInt("downloadmode", downloadmode);
		editor.commit();
	}
}
