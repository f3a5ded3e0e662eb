/*
 * Entry screen for opening a service, with three clickable views that onClick tells apart by view
 * id. The back view closes the screen, the scan button opens the capture screen, and the open
 * button moves on to the name-input step. onCreate may replace the top-bar title depending on the
 * package name.
 */
package cn.teltaren.xxt.ui.login.openbusiness;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.zxing.CaptureActivity;

import settings.cn.qtone.xxt.R;

public class OpenBusinessActivity extends XXTBaseActivity implements View.OnClickListener {
	private ImageView backBtn;
	private Button sweepOpenBtn;
	private Button openBtn;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.open_business_btn_back) {
			this.finish();
		} else if (v.getId() == R.id.open_business_sweep_button) {
			Bundle bundles = new Bundle();
			// The capture screen is started with the integer 2 stored under the key "type" in its
			// extras.
			bundles.putInt("type", 2);
			IntentUtil.startActivity(this, CaptureActivity.class,
					bundles);
		} else if (v.getId() == R.id.open_business_open_button) {
			IntentUtil.startActivity(this,
					OpenBusinessInputNameActivity.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_business_activity);
		TextView mTextView =findViewById(R.id.open_business_top_bar);
		// pkName comes from the base activity and must be non-null here. The title is replaced
		// only when it equals GDXXTPK; otherwise the text from the layout stays.
		if(pkName.equals(XXTPackageName.GDXXTPK)){
			mTextView.setText("开通和教育");
		}
		// All three views use this activity as their listener, so a new clickable view also needs
		// a matching id branch in onClick.
		backBtn = (ImageView) findViewById(R.id.open_business_btn_back);
		backBtn.setOnClickListener(this);
		openBtn = (Button) findViewById(R.id.open_business_open_button);
		openBtn.setOnClickListener(this);
		sweepOpenBtn = (Button) findViewById(R.id.open_business_sweep_button);
		sweepOpenBtn.setOnClickListener(this);
	}
}
