/*
 * Shows the details of a business the user has already opened, taken from the serialized
 * BusinessBean passed in the launching intent under "bean". onCreate inflates the layout, reads
 * the bean, then calls initview to find the views and wire the back button, then initData to fill
 * them. That order matters because initData writes into the views initview looks up. The shared
 * image loader is fetched in the constructor and initialised in initData before the icon is
 * displayed.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.bean.BusinessBean;
import cn.teltaren.xxt.ui.DataBaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import settings.cn.qtone.xxt.R;

public class BusinessOpenActivity extends DataBaseActivity{

	/**
	 * 业务详情界面（已开通）
	 */

	private TextView details_title;
	private TextView details_money;
	private TextView details_content;
	private TextView details_cp;
	private ImageView details_icon;
	private ImageView btn_back;
	private TextView use_time;
	private TextView open_time;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	private Bundle bundle;

	/**
	 * Read from the intent in onCreate before initData runs; initData reads it without a null
	 * check, so the "bean" extra must be present.
	 */
	private BusinessBean bean = null;

	public BusinessOpenActivity() {
		imageLoader = ImageLoader.getInstance();
	}

	private void getBundle() {
		bundle = getIntent().getExtras();
	}

	private void initData() {
		// Initialised on every creation of this screen with a default configuration built from
		// this activity's context, before the icon is loaded by URL or path from the bean.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		details_title.setText(bean.getName());
		options = ImageUtil.getDisplayImageOptions();
		String cp = bean.getIcon();
		imageLoader.displayImage(cp, details_icon, options);
		details_cp.setText(bean.getName());
		use_time.setText("已使用:" + bean.getUsedMonth() + "个月");
		details_money.setText(bean.getPrice() + "元/月");
		details_content.setText(bean.getDesc());
		// The opened date is turned into text and parsed back as a long, so a value that is not a
		// whole number throws NumberFormatException here; the long goes through DateUtil to a date
		// string, which the next line reformats for display.
		String date = DateUtil.dateToString(DateUtil.getDate(Long.parseLong(bean.getOpenedDate()+"")));
		open_time.setText("开通时间：" + DateUtil.getDynamicFormateDate(date));
	}

	private void initview() {
		details_title = (TextView) findViewById(R.id.business_details_title);
		btn_back = (ImageView) findViewById(R.id.business_btn_back);
		details_icon = (ImageView) findViewById(R.id.business_details_icon);
		details_cp = (TextView) findViewById(R.id.business_details_cp);
		use_time = (TextView) findViewById(R.id.business_details_use_time);
		open_time = (TextView) findViewById(R.id.business_details_open_time);
		details_money = (TextView) findViewById(R.id.business_details_money);
		details_content = (TextView) findViewById(R.id.business_details_content);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_open_activity);
		context = this;
		// Must come before initData, which fills every field from this bean.
		bean = (BusinessBean) getIntent().getSerializableExtra("bean");
		getBundle();
		initview();
		initData();
	}
	
	

}
