/*
 * Lets the user pick an area, then a school class, and submit a request to join it. The picker
 * screens are started with plain startActivity and report back through local broadcasts whose
 * actions end in the configured package name. DownListReceiver writes the returned ids and names
 * into this activity's fields and enables submit once a class arrives. The steps must happen in
 * order (area, class, submit) because each click checks the previous field. Submit goes to the
 * quick login screen when there is no usable role and to JoinClassInfoActivity otherwise. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package cn.teltaren.xxt.ui.join;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.ui.login.QuickLoginActivity;
import cn.teltaren.xxt.ui.login.registration.RegistrationSelectCityActivity;
import cn.teltaren.xxt.ui.login.registration.RegistrationSelectSchoolActivity;

import settings.cn.qtone.xxt.R;

/**
 * 功能点 查询班级
 */
public class SearchClassActivity extends XXTBaseActivity implements
		View.OnClickListener {

	/**
	 * Assigned in onCreate so other screens can reach the running instance; it is never reset
	 * here.
	 */
	public static Activity instance = null;
	private ImageView back;
	private RelativeLayout cityLayout;
	private TextView cityTv;
	private RelativeLayout classLayout;
	private TextView classTv;
	private TextView submit;
	private EditText name;
	private LinearLayout focusLayout;
	private LinearLayout studyLayout;
	private DownListReceiver centerReceiver;
	/**
	 * The selection fields start as empty strings, so the TextUtils.isEmpty checks in onClick fail
	 * cleanly before any broadcast arrives.
	 */
	private String cityId = "",cityName = "";
	private String downTownId = "",downTownName = "",downTownMessage = "";
	private String schoolId = "",schoolName = "";
	private String classId = "",className = "";
    private String classMessage = "";
    private String teacherName = "";
	
	private void initView() {
		this.back = (ImageView) findViewById(R.id.search_class_btn_back);
		this.cityLayout = (RelativeLayout) findViewById(R.id.search_class_city);
		this.cityTv = (TextView) findViewById(R.id.search_class_city_name);
		this.classLayout = (RelativeLayout) findViewById(R.id.search_class_class);
		this.classTv = (TextView) findViewById(R.id.search_class_class_name);
		this.submit = (TextView) findViewById(R.id.search_class_submit);
		// Submit stays disabled until the class broadcast enables it in DownListReceiver.
		this.submit.setEnabled(false);
		this.focusLayout = (LinearLayout) findViewById(R.id.found_focus_layout);
		this.studyLayout = (LinearLayout) findViewById(R.id.found_study_layout);
	}

	private void initListener() {
		this.back.setOnClickListener(this);
		this.cityLayout.setOnClickListener(this);
		this.classLayout.setOnClickListener(this);
		this.submit.setOnClickListener(this);
		this.focusLayout.setOnClickListener(this);
		this.studyLayout.setOnClickListener(this);
	}
	
	
	
	private void initReceiver(){
		// Both action strings must equal the ones rebuilt in DownListReceiver.onReceive; a
		// mismatch means selections never reach this screen.
		IntentFilter filter = new IntentFilter("cn.teltaren.xxt.select.city."+ShareData.getInstance().getConfigRead().getPkName());
		filter.addAction("cn.teltaren.xxt.select.class."+ShareData.getInstance().getConfigRead().getPkName());
		centerReceiver = new DownListReceiver();
		UIUtil.getLocalBroadcastManager(this).registerReceiver(centerReceiver, filter);
	}

	

	/**
	 * The main screen receives the tab index as "currentTab", and this activity finishes so it
	 * leaves the back stack.
	 */
	protected void gotoMainActivity(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("currentTab", type);
		IntentProjectUtil.startActivityByActionName(this,
				IntentStaticString.MainActivityStr, bundle);
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_class_btn_back) {
            onBackPressed();

        } else if (i == R.id.search_class_city) {
            IntentUtil.startActivity(this, RegistrationSelectCityActivity.class);

        } else if (i == R.id.search_class_class) {
            // The school picker needs a city id. downTownId is forwarded as is and may still be
            // empty.
            if (TextUtils.isEmpty(cityId)) {
                ToastUtil.showToast(mContext, "请选择区域");
                return;
            }
            Intent intent = new Intent(this, RegistrationSelectSchoolActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("cityName", cityTv.getText().toString());
            mBundle.putString("cityId", cityId);
            mBundle.putString("downTownId", downTownId);
            intent.putExtras(mBundle);
            startActivity(intent);

        } else if (i == R.id.search_class_submit) {
            // classId is set only by the class broadcast, so a missing or empty classId stops the
            // submit here.
            if (TextUtils.isEmpty(classId)) {
                ToastUtil.showToast(mContext, "请选择班级");
                return;
            }
            // no role or user id 112: go to login first
            if (role == null || role.getUserId() == 112) {
                Intent intent = new Intent(this,
                        QuickLoginActivity.class);
                Bundle mBundle = new Bundle();
                // Long.valueOf throws NumberFormatException if classId is non-empty but not
                // numeric. The isEmpty check above guards only the empty case.
                mBundle.putLong("classId", Long.valueOf(classId));
                // The login screen receives isJoinClass true and both "type" and "joinType" as 3,
                // with the class id it needs.
                mBundle.putBoolean("isJoinClass", true);
                mBundle.putInt("type", 3);
                mBundle.putInt("joinType", 3);
                intent.putExtras(mBundle);
                startActivity(intent);
            } else {
                // A signed-in user goes straight to JoinClassInfoActivity with type 3, the numeric
                // class id and the names gathered from the broadcasts.
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", 3);
                mBundle.putLong("classId", Long.valueOf(classId));
                mBundle.putString("schoolName", schoolName);
                mBundle.putString("className", className);
                mBundle.putString("teacherName", teacherName);
                IntentUtil.startActivity(this,
                        JoinClassInfoActivity.class, mBundle);

            }

        } else if (i == R.id.found_focus_layout) {
            // Tab indices 2 and 3 are passed unchanged to the main screen as "currentTab".
            gotoMainActivity(2);
        } else if (i == R.id.found_study_layout) {
            gotoMainActivity(3);
        }
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_class_search_class_activity);
		instance = this;
		initView();
		initListener();
		initReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onCreate stopped before initReceiver ran.
		if (centerReceiver != null) {
			UIUtil.getLocalBroadcastManager(this).unregisterReceiver(centerReceiver);
		}
	  }
	 
	  /**
	   * An inner, non-static class, so onReceive assigns the enclosing activity's fields and views
	   * directly.
	   */
	  public class DownListReceiver extends BroadcastReceiver{
			@SuppressLint("NewApi")
			@Override
			public void onReceive(Context context, Intent intent) {
	             String action = intent.getAction();
				// A city broadcast overwrites the city and downtown fields and shows them as
				// "cityName downTownName". Absent extras become null and print as "null".
				if(("cn.teltaren.xxt.select.city."+ShareData.getInstance().getConfigRead().getPkName()).equals(action)){
					cityId = intent.getStringExtra("cityId");
					cityName = intent.getStringExtra("cityName");
					downTownId = intent.getStringExtra("downTownId");
					downTownName = intent.getStringExtra("downTownName");
					downTownMessage = intent.getStringExtra("downTownMessage");
					cityTv.setText(cityName+" "+downTownName);
				}else if(("cn.teltaren.xxt.select.class."+ShareData.getInstance().getConfigRead().getPkName()).equals(action)){
					schoolId = intent.getStringExtra("schoolId");
					schoolName = intent.getStringExtra("schoolName");
					// getStringExtra returns null for a missing extra. A null classId still fails
					// the isEmpty check on submit.
					classId = intent.getStringExtra("classId");
					className = intent.getStringExtra("className");
                    classMessage = intent.getStringExtra("classMessage");
					classTv.setText(schoolName+" "+className);
					// This is the only place that enables submit; it stays enabled even if a later
					// city broadcast changes the area.
					submit.setBackgroundResource(R.drawable.btn_bg_theme_color);
					submit.setEnabled(true);
				}
			}
				
		}

	
	
}
