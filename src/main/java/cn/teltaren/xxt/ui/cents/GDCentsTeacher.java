/*
 * Shows the same hint window as GDCentsParent, but with cents_hint_1 hidden. INVISIBLE keeps that
 * image's layout space, so the other two stay in place, and only cents_hint_2 and cents_hint_3 can
 * be tapped. A tap on either, or a touch that no view consumes, closes the activity.
 */
package cn.teltaren.xxt.ui.cents;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cents.cn.qtone.xxt.R;

/**
 * 东莞积分教师端介绍
 * @category 东莞积分教师端介绍
 */
public class GDCentsTeacher extends Activity implements View.OnClickListener{
	
	private ImageView cents_hint_1;
	private ImageView cents_hint_2;
	private ImageView cents_hint_3;
	private AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cents_hint_qiandao);
		WindowManager.LayoutParams params= getWindow().getAttributes();
		params.width=WindowManager.LayoutParams.MATCH_PARENT;
		params.height=WindowManager.LayoutParams.WRAP_CONTENT;  
		params.alpha=1f;
		getWindow().setAttributes(params);
		
		cents_hint_1 = (ImageView) findViewById(R.id.cents_hint_1);
		cents_hint_2 = (ImageView) findViewById(R.id.cents_hint_2);
		cents_hint_3 = (ImageView) findViewById(R.id.cents_hint_3);
		cents_hint_1.setVisibility(View.INVISIBLE);
		cents_hint_1.setOnClickListener(this);
		cents_hint_2.setOnClickListener(this);
		cents_hint_3.setOnClickListener(this);
		
	}
	/**
	 * 关闭对话框
	 */
	public void closeDialog() {
		// dialog is dismissed only when it is set and showing; the activity is finished in every
		// case.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
			
		}
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDialog();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.cents_hint_1){
			closeDialog();
		}else if(id== R.id.cents_hint_2){
			closeDialog();
		}else if(id== R.id.cents_hint_3){
			closeDialog();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the touch after finishing.
		finish();
		return true;
	}
}
