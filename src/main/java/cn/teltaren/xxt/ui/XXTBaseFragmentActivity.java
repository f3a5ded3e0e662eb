/*
 * Base activity that, on creation, checks whether the installed version code differs from the one
 * last stored in shared preferences and logs the top running activity. One second after each pause
 * it stops the statistics timers if the app is no longer in the foreground. It also offers a
 * colour overlay: initEye lays a transparent full-size layer over the content view, openEye
 * creates that layer on first use and tints it, and closeEye clears the tint but keeps the layer.
 */
package cn.teltaren.xxt.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;

public class XXTBaseFragmentActivity extends FragmentActivity {
	private FrameLayout view;
	protected Context mContext;
	/**
	 * Set once in onCreate; stays false if reading the version throws, since the exception is only
	 * printed.
	 */
	public boolean isVersionChanged = false;
    private ViewGroup content;//decorview的id内容
    private String TAG = "XXTBaseFragmentActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		try{
			isVersionChanged = isVersionChanged(mContext);
		}catch(Exception e){
			e.printStackTrace();
		}
        LogUtil.showLog("currentActivity:", "当前所在的FragmentActivity为:" + getRunningActivityName());
	}
	@Override
    protected void onPause() {
        // Runs before super.onPause; the check itself is posted for later, so it sees the app
        // state one second after the pause.
        checkAppRunningState();
        super.onPause();
    }
	@Override
	protected void onResume() {
		super.onResume();
	}
	//比较保存的版本号与当前版本号，不同则保存当前版本号
	private boolean isVersionChanged(Context context) throws Exception {
		int oldVersionCode = SharedPreferencesUtil.getInt(context, "VERSION_CODE", 0);
		LogUtil.showErrorLog(TAG, "old_version_code:" + oldVersionCode);
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		LogUtil.showErrorLog(TAG, "versioncode:" + versionCode);
		if (versionCode != oldVersionCode) {
			SharedPreferencesUtil.saveInt(context, "VERSION_CODE", versionCode);
			return true;
		}
		return false;
	}
	private void checkAppRunningState() {
        //延迟检查APP是否已进入后台，是则停止所有计时
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Util.isAppOnForeground() == false) {
                    LogUtil.i(TAG, "APP进入后台，停止APP所有驻留计时");
                    StatisticsRequestApi.getInstance().stopAllRecordLife();
                    //停止所有动态打点
                    StatisticsRequestApi.getInstance().stopAllDynamicRecordLife(-1);
                }
            }
        }, 1000);
    }
    private String getRunningActivityName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }
	
	@Override
	public void onBackPressed() {
		// A progress dialog that is showing is closed before the activity finishes.
		if(DialogUtil.isProgressDialogShowing())
			DialogUtil.closeProgressDialog();
		finish();
	}
	
	/**
	 * Adding the layer after the content view's existing children draws it on top of them; a
	 * second call would add a second layer, which openEye avoids by checking view for null first.
	 */
	protected void initEye(){
        content=(ViewGroup)findViewById(android.R.id.content);
        view = new FrameLayout(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(); 
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
        		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
        		WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		content.addView(view,params);
    }
	//取消颜色蒙板
	public void closeEye(){
		if(view==null){
			return;
		}
		view.setBackgroundColor(Color.TRANSPARENT);
	}
	//弹出颜色蒙板
	public void openEye(){
		if(view==null){
			initEye();
		}
		// Always uses strength 30, which getFilterColor turns into argb(67, 128, 116, 37).
		view.setBackgroundColor(getFilterColor(30));
	}
	//取得颜色区间
	public int getFilterColor(int value){
		if(value<10){
			value=10;
		}else if(value>80){
			value=80;
		}
		float ratio=(float)value/80;
		int r=(int)(200-190*ratio);
		int g=(int)(180-170*ratio);
		int b=(int)(60-60*ratio);
		int a=(int)(180*ratio);
		return Color.argb(a, r, g, b);
	}

}
