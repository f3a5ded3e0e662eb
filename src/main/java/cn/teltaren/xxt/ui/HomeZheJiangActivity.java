/*
 * Zhejiang home screen that shows a single fragment from its layout. Unless the current role's
 * userId is 112, it also requests cmd 10074 through HomeFuJianRequestApi. The activity is its own
 * IApiCallBack, and onGetResult sets the big title from the response's "name" field, but only when
 * the configured package name is cn.teltaren.xxt.zhejiang.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.http.home.HomeFuJianRequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浙江首页
 */
public class HomeZheJiangActivity extends FragmentActivity implements IApiCallBack{
	
	private Context mContext;
	
	private List<Fragment> fragments = new ArrayList<Fragment>();// fragment容器

	FragmentManager fm = null;
	FragmentTransaction fragmentTransaction = null;
	
	/**
	 * Static reference to the latest created instance, set in onCreate before the request is sent.
	 */
	public static Activity instance = null;
	private TextView mzj_home_title_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_zhejiang_activity);
		instance = this;
		initView();
		init();
		// The null check on the role comes before getUserId so a missing role skips the request.
		// If this is the first getInstance call, this activity becomes the request helper's stored
		// context.
		if(BaseApplication.getRole() != null && BaseApplication.getRole().getUserId() != 112){
			HomeFuJianRequestApi.getInstance(this).getZhangJiangHomeInfo(this);
		}
	}
	
	private void init() {
		
	}
	
	private void initView() {
		mContext = this;
		educationInfo = (RadioButton) findViewById(R.id.rb_education_info);
		mzj_home_title_id = (TextView) findViewById(R.id.zj_home_title_id);

		// 获取fragment资源
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		// Only one fragment is in the list, so hiding all and showing position 0 simply makes it
		// visible.
		fragments.add(fm.findFragmentById(R.id.fg_home_zhangjiang_info));//智学馆资讯列表
		
		for (Fragment fragment : fragments) {
			fragmentTransaction.hide(fragment);
		}
		fragmentTransaction.show(fragments.get(0)).commit();
		
	}
	
	/**
	 * Static button assigned in initView. Each new instance overwrites it.
	 */
	public static RadioButton educationInfo;


	@Override
	public void onGetResult(String requestUrl, String cmd,
			JSONObject jsonObject, int flag) {
		try {
			// Since flag must be 0, the flag != 1 test adds nothing. getInt throws JSONException
			// when "cmd" is absent, and the catch below handles that.
			if (flag != 1 && jsonObject.getInt("cmd") != -1 && flag == 0) {
				switch (jsonObject.getInt("cmd")) {
				case 10074:
					//切换智学馆大标题
					if(BaseApplication.getShareData().getConfigRead().getPkName().equals("cn.teltaren.xxt.zhejiang")){
						// The has check keeps a response without "name" from throwing, and the
						// title stays unchanged.
						if(jsonObject.has("name")){
							String content = jsonObject.getString("name");
							mzj_home_title_id.setText(content);
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			// A malformed response is only logged, and the screen keeps its current title.
			e.printStackTrace();
		}
	}
}
