/*
 * Confirmation screen. The submit button shows a progress dialog and sends the delete request with
 * this activity as the callback. onGetResult then closes the dialog and either finishes with
 * RESULT_OK or keeps the screen open with a toast.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.classcircle.ClassCircleRequestApi;

import telsanor.cn.teltaren.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether to delete a class circle post ("deleteStr" is the question, "circleId" the post);
 * on yes the post is deleted on the server and the screen answers RESULT_OK.
 */
public class DeleteAlbumActivity extends XXTBaseActivity implements IApiCallBack {

	private int circleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_album_activity);
		// Defaults to 0 when the extra is absent, and the request is then sent with 0.
		circleId = getIntent().getIntExtra("circleId", 0);
		String deleteStr = getIntent().getStringExtra("deleteStr");
		// Without the extra, the layout's own title text stays.
		if (deleteStr != null) {
			((TextView) findViewById(R.id.delete_album_title)).setText(deleteStr);
		}
		findViewById(R.id.delete_album_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showProgressDialog(mContext, "正在删除，请稍候...");
				ClassCircleRequestApi.getInstance().deleteClassCircle(mContext, circleId, DeleteAlbumActivity.this);
			}
		});
		findViewById(R.id.delete_album_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onGetResult(String url, String code, JSONObject json, int errorCode) throws JSONException {
		DialogUtil.closeProgressDialog();
		// A transport error or a missing body keeps the screen open, so the user can try again or
		// cancel.
		if (errorCode != 0 || json == null) {
			ToastUtil.showToast(mContext, "网络连接出错，请稍后重试...");
			return;
		}
		// state 1 means success; any other state shows the server's msg and stays. getInt and
		// getString throw JSONException when a field is missing, and this method passes it on.
		if (json.getInt("state") == 1) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			ToastUtil.showToast(mContext, json.getString("msg"));
		}
	}
}
