/*
 * Shows one contact's avatar, name and phone number, read from the static
 * XXTBaseActivity.mContactsInformation rather than from intent extras. Tapping a real phone number
 * offers a call dialog, the send button opens the notification screen for that contact's id, and
 * back closes the screen.
 */
package cn.teltaren.xxt.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.util.RequestManager;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.view.CircleImageView;

import com.android.volley.toolbox.ImageLoader;

import msg.cn.qtone.xxt.R;

public class CustomerDetailsActivity extends XXTBaseActivity implements View.OnClickListener{
	private ImageView dis_back;//返回按钮
	private CircleImageView circleImageView;
	private TextView user_name,user_phone;
	private Button send_notice_btn;
	private ContactsInformation userDetails;
	private ImageLoader mmimageloader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_details_layout);
		init();
	}
	private void init(){
		initModule();
		// Must run after initModule, because it fills the views and uses the image loader that
		// initModule sets up.
		getIntentData();
		addListener();
	}
	private void initModule(){
		dis_back = (ImageView) findViewById(R.id.dis_back);
		circleImageView = (CircleImageView) findViewById(R.id.detail_user_icon);
		user_name = (TextView) findViewById(R.id.user_name);
		user_phone = (TextView) findViewById(R.id.user_phone);
		send_notice_btn = (Button) findViewById(R.id.send_notice_btn);
		mmimageloader = RequestManager.getImageLoader();
	}
	private void addListener(){
		user_phone.setOnClickListener(this);
		send_notice_btn.setOnClickListener(this);
		dis_back.setOnClickListener(this);
	}
	private void getIntentData(){
		userDetails =XXTBaseActivity.mContactsInformation ;
		// The avatar is loaded only when the thumbnail is non-empty and is a URL; otherwise the
		// view keeps its layout default.
		if(!StringUtil.isEmpty(userDetails.getAvatarThumb()) && UIUtil.isUrl(userDetails.getAvatarThumb())){
			circleImageView.setImageUrl(userDetails.getAvatarThumb(), mmimageloader);
		}
		user_name.setText(userDetails.getName());
		// With no phone the placeholder text (no phone yet) keeps its default color; only a real
		// number is shown in blue.
		if(TextUtils.isEmpty(userDetails.getPhone())){
			user_phone.setText("暂无电话");
		}else{
			user_phone.setText(userDetails.getPhone());
			user_phone.setTextColor(Color.rgb(49, 132, 202));
		}
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.dis_back){
			CustomerDetailsActivity.this.finish();
		}else if(v.getId() == R.id.user_phone){
			// Tapping the placeholder does nothing because the stored phone is still empty.
			if(!TextUtils.isEmpty(userDetails.getPhone()))
				UIUtil.phoneCallDialog(mContext, userDetails.getPhone());
		}else if(v.getId() == R.id.send_notice_btn){
			Bundle bundle = new Bundle();
			// The contact id is passed as a long under the key "id".
			bundle.putLong("id", userDetails.getId());
			IntentProjectUtil.startActivityByActionName(this,IntentStaticString.TeacherSendMsgNotifyActivity, bundle);
		}
	}

}
