/*
 * Shows a full-screen splash ad passed in as the "splashAds" extra. Its picture comes from a
 * cached file on external storage. The activity closes after a short countdown or when the skip
 * label is tapped. onCreate wires the views and builds the timer, and onResume starts the timer
 * 1.5 s later. Tapping the picture sends an entry request with this activity as callback, and
 * onGetResult opens the returned URL in BrowserActivity and finishes.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.CpAppEnterResponse;
import cn.teltaren.xxt.bean.SplashAds;
import cn.teltaren.xxt.http.found.FoundRequestApi;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAdActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	private SplashAds splashAds;				// 广告栏数据
	/**
	 * Seconds shown on the skip label; each timer tick lowers it, and nothing resets it.
	 */
	private int duration = 3;			// 广告栏停留时长
	private TextView tv = null;
	private CountDownTimer timer;
	private ImageView iv = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_ad);
		init();
	}
	
	/**
	 * Without the "splashAds" extra nothing is wired and timer stays null, so no countdown ever
	 * runs.
	 */
	private void init(){
		if(getIntent().hasExtra("splashAds")){
			splashAds = (SplashAds) getIntent().getSerializableExtra("splashAds");
			tv = (TextView) findViewById(R.id.tv_skip);
			tv.setText(duration+" 跳过");
			tv.setOnClickListener(this);
			iv = (ImageView) findViewById(R.id.ad_image);
			iv.setOnClickListener(this);
			// The cache file name is the image URL's hashCode plus ".png"; if the file is missing,
			// getDiskBitmap returns null and no picture shows.
			iv.setImageBitmap(getDiskBitmap(android.os.Environment.getExternalStorageDirectory() + "/teltarenDownloader/AD/"+splashAds.getImageUrl().hashCode()+".png"));
			// The length is 3 × 1000 + 100 = 3100 ms, with one tick per second; each tick redraws
			// "n 跳过", and finish runs once duration drops below zero or the timer ends.
			timer = new CountDownTimer(duration*1000+100, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					duration--;
					if(duration<0){
						this.onFinish();
					}else{
						tv.setText(duration+" 跳过");
					}
				}
				
				@Override
				public void onFinish() {
					finish();
				}
			};
		}
	}

	private Bitmap getDiskBitmap(String pathString) {
		Bitmap bitmap = null;
		File file = new File(pathString);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(pathString);
			}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.tv_skip){
			finish();
		}else if(v.getId()==R.id.ad_image){
			// An ad id of 0 means there is no target, so the tap is ignored.
			if(splashAds!=null && splashAds.getAdId()!=0){
				cpLogin(String.valueOf(splashAds.getAdId()));
			}
		}
	}
	
	private void cpLogin(String cpID) {
		FoundRequestApi.getInstance().HtmlOnceEndter(SplashAdActivity.this,cpID, "","101",0, this);
	}

	@Override
	public void onGetResult(String requestUrl, String requestTag,JSONObject jsonObject, int status) throws JSONException {
		// Status 1 counts as a connection failure; only status 0 with cmd 10082 opens the browser.
		if(status!=1){
			try {
				if(jsonObject!=null && jsonObject.getInt("cmd")!=-1&&status==0){
					if(jsonObject.getInt("cmd")==10082){
						CpAppEnterResponse metarial=null;
						
						try {
							metarial = JsonUtil.parseObject(jsonObject.toString(),
									CpAppEnterResponse.class);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Intent intent = new Intent(mContext,BrowserActivity.class);
						intent.putExtra("url",metarial.getUrl());
						intent.putExtra("type", 1);
						startActivity(intent);
						finish();
					}
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}else{
			Toast.makeText(mContext, "连接失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume posts another delayed start.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (timer != null) {
					timer.start();
				}
			}
		}, 1500);// 延迟后开始倒计时
	}
}
