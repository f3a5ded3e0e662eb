/*
 * Dialog-style activity that saves an item as a favorite under one of four categories picked from
 * a radio group. onCreate copies id, title, content, type and url from the launching intent, then
 * initView wires the radio group and the save and cancel buttons. The radio listener keeps `type`
 * between 1 and 4. Save takes over any image list left in the shared Contacts_Utils.mimagelist,
 * clears that field, and sends everything through MsgRequestApi.FavoriteMore with this activity as
 * callback. onGetResult shows the server message and closes the dialog only when statusCode is 0
 * and the response cmd is 50006.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.http.msg.MsgRequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteDialogActivity extends XXTBaseActivity implements
		View.OnClickListener,IApiCallBack{

	/**
	 * Category sent with the favorite; it starts at 1, so saving without touching the radio group
	 * files the item under the first category.
	 */
	int type = 1;
	String infoid = "";
	String title = "";
	String content = "";
	String url = "";
	/**
	 * Stays -1 unless the intent carries a nonzero "type" extra.
	 */
	int favoritetype = -1;
	private List<Image> mimagelist = new ArrayList<Image>();

	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private RadioButton mRadioButton3;
	private RadioButton mRadioButton4;
	private Button favoritebutton;
	private Button cancelbutton;

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.favorite_radiogroup_id);
		mRadioButton1 = (RadioButton) findViewById(R.id.jiaoyuxinde_id);
		mRadioButton2 = (RadioButton) findViewById(R.id.chengzhanglichengbei_id);
		mRadioButton3 = (RadioButton) findViewById(R.id.nanwangsunjian_id);
		mRadioButton4 = (RadioButton) findViewById(R.id.xuexiguiji_id);
		mRadioGroup.setOnCheckedChangeListener(radiogpchange);
		favoritebutton = (Button) findViewById(R.id.favorite_save_btn);
		favoritebutton.setOnClickListener(this);
		cancelbutton = (Button) findViewById(R.id.favorite_no_save_btn);
		cancelbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.favorite_save_btn) {
			// The shared list is adopted and the static field nulled so a later save does not pick
			// up the same images again; when it is null or empty, the local list, empty at start,
			// is sent.
			if(Contacts_Utils.mimagelist!=null && Contacts_Utils.mimagelist.size()>0){				
				mimagelist = Contacts_Utils.mimagelist;
				Contacts_Utils.mimagelist = null;
			}
			
			MsgRequestApi.getInstance().FavoriteMore(this, favoritetype, infoid,
					title, type, content, url,mimagelist,null,this);
		} else if (id == R.id.favorite_no_save_btn) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_dialog_layout);
		if (getIntent() != null) {
			if (getIntent().getStringExtra("id") != null) {
				infoid = getIntent().getStringExtra("id");
			}
			if (getIntent().getStringExtra("title") != null) {
				title = getIntent().getStringExtra("title");
			}
			if (getIntent().getStringExtra("content") != null) {
				content = getIntent().getStringExtra("content");
			}
			// 0 is the default value, so an explicit type of 0 cannot be told from a missing extra
			// and leaves favoritetype at -1.
			if (getIntent().getIntExtra("type", 0) != 0) {
				favoritetype = getIntent().getIntExtra("type", 0);
			}
			// hasExtra is checked instead of null, so a url extra stored as null replaces the
			// empty default with null.
			if (getIntent().hasExtra("url")) {
				url = getIntent().getStringExtra("url");
			}
		}
		initView();
	}

	private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup rg, int id) {
			// Ids are compared against each button's own id; any other id leaves type unchanged.
			if (id == mRadioButton1.getId()) {
				type = 1;
			} else if (id == mRadioButton2.getId()) {
				type = 2;
			} else if (id == mRadioButton3.getId()) {
				type = 3;
			} else if (id == mRadioButton4.getId()) {
				type = 4;
			}
		}
	};

	@Override
	public void onGetResult(String requestTag, String cmd,
			JSONObject responseString, int statusCode) {

		try {
			// Every other outcome leaves the dialog open without feedback.
			if (statusCode != 1) {
				if (responseString.getInt("cmd") != -1) {
					if (statusCode == 0) {
						if (responseString.getInt("cmd") == 50006) {
							Toast.makeText(mContext,
									responseString.getString("msg"),
									Toast.LENGTH_LONG).show();
							finish();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
