/*
 * Shows the picture-sending layout and implements the API callback, but its onGetResult ignores
 * every response, and this class itself sends no request.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;

import cn.teltaren.ssp.http.IApiCallBack;

import telsanor.cn.teltaren.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumSendPicActivity extends XXTBaseActivity implements IApiCallBack{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_sendpiciure_layout);
	}

	@Override
	public void onGetResult(String url, String result, JSONObject object,
			int errorCode) throws JSONException {
		
	}

}
