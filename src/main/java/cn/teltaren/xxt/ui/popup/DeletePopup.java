/*
 * Confirm dialog for a delete action. Both the delete and the cancel button pass the clicked view
 * to one static callback and then close, so the callback has to check the view id to tell them
 * apart. Touches outside the panel close the dialog without calling it.
 */
package cn.teltaren.xxt.ui.popup;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import classalbum.cn.teltaren.xxt.R;

public class DeletePopup extends Activity implements View.OnClickListener {

	private Button mBtnDelete, mBtnCancel;
	private LinearLayout mLayout;
	/**
	 * Static and set before launch, so it outlives the dialog and applies to every later instance
	 * until replaced.
	 */
	private static OnDeleteCallBack mDeleteCallBack;

	public static void setDeleteCallBack(OnDeleteCallBack callBack) {
		mDeleteCallBack = callBack;
	}

	public interface OnDeleteCallBack {
		public void onDeleteListener(View view);
	}

	@Override
	public void onClick(View v) {
		// With no callback set, a click only closes the dialog.
		if (mDeleteCallBack != null) {
			mDeleteCallBack.onDeleteListener(v);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog_delete);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		mBtnDelete = (Button) findViewById(R.id.alert_dialog_btn_delete);
		mBtnCancel = (Button) findViewById(R.id.alert_dialog_btn_cancel);
		mLayout = (LinearLayout) findViewById(R.id.alert_dialog_pop_layout);
		// Makes the panel itself clickable so taps on it don't reach onTouchEvent and close the
		// dialog.
		mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mBtnCancel.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
