/*
 * Shows the score center menu and sends each choice to its screen. onCreate inflates score_main,
 * and initView makes this activity the click listener for the back image and four buttons. Three
 * buttons open BrowserActivity with a "url" extra for a page under URLHelper.ROOT_URL, and the
 * fourth opens ScoreListActivity.
 */
package cn.teltaren.xxt.ui.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONObject;

import score.cn.qtone.xxt.R;

/**
 * 成绩中心首页活动界面
 * */
@Deprecated
public class ScoreMainActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	private ImageView backImg;
	private Button englishBtn,collegeScoreBtn,collegeAdmitBtn,normalScoreBtn;


	/**
	 * Must run after setContentView, because each findViewById looks in the inflated score_main
	 * layout.
	 */
	private void initView(){
		backImg = (ImageView) findViewById(R.id.btn_back);
		backImg.setOnClickListener(this);

		englishBtn = (Button) findViewById(R.id.search_english_score_btn);
		englishBtn.setOnClickListener(this);

		collegeScoreBtn = (Button) findViewById(R.id.search_college_score_btn);
		collegeScoreBtn.setOnClickListener(this);

		collegeAdmitBtn = (Button) findViewById(R.id.search_college_admit_btn);
		collegeAdmitBtn.setOnClickListener(this);

		normalScoreBtn = (Button) findViewById(R.id.search_normal_score_btn);
		normalScoreBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int k = v.getId();
		if(k == R.id.btn_back){ // 返回
			this.onBackPressed();
			// Runs after onBackPressed so the slide-right transition replaces the default exit
			// animation.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (k == R.id.search_english_score_btn){ // 英语成绩查询
			Intent intent = new Intent(getApplicationContext(),BrowserActivity.class);
			// The city abbreviation, user id, user type and current session are joined into the
			// query string without URL encoding; the three browser branches differ only in the
			// page path.
			intent.putExtra("url", URLHelper.ROOT_URL+"/view/checkresults/checkenglish.html?CityId="+role.getAreaAbb()+"&UserId="+role.getUserId()+
					"&RoleType="+role.getUserType()+"&Session="+BaseApplication.getSession());
			startActivity(intent);
		} else if (k == R.id.search_college_score_btn){ // 高考成绩查询
			Intent intent = new Intent(getApplicationContext(),BrowserActivity.class);
			intent.putExtra("url", URLHelper.ROOT_URL+"/view/checkresults/checkgaokao.html?CityId="+role.getAreaAbb()+"&UserId="+role.getUserId()+
					"&RoleType="+role.getUserType()+"&Session="+BaseApplication.getSession());
			startActivity(intent);
		} else if (k == R.id.search_college_admit_btn){ // 录取情况
			Intent intent = new Intent(getApplicationContext(),BrowserActivity.class);
			intent.putExtra("url", URLHelper.ROOT_URL+"/view/checkresults/checkadmission.html?CityId="+role.getAreaAbb()+"&UserId="+role.getUserId()+
					"&RoleType="+role.getUserType()+"&Session="+BaseApplication.getSession());
			startActivity(intent);
		} else if (k == R.id.search_normal_score_btn){ // 常规成绩查询
			// Uses this activity as the context and a slide-left animation, while the browser
			// branches use the application context and no custom transition.
			startActivity(new Intent(this,ScoreListActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_main);
		initView();
	}

	/**
	 * Left empty because no request is sent from this screen.
	 */
	@Override
	public void onGetResult(String methodName, String code, JSONObject result, int i) {


	}



}
