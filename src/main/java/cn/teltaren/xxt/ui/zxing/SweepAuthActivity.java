/*
 * Confirms a login made by scanning a code. onCreate reads the "url" extra and asks for a one-time
 * app token. The token reply triggers a request for login details, and the details reply fills the
 * confirm panel with the current role's name and avatar. The ok button then posts to the commit
 * URL, and a successful reply opens the main activity. All three requests answer through the
 * single onGetResult, and the counter type tells them apart, so they must run one at a time in
 * that order.
 */
package cn.teltaren.xxt.ui.zxing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.StudyCpAppLoginResponse;
import cn.teltaren.xxt.bean.WebLoginResponse;
import cn.teltaren.xxt.bean.WebLoginUrlResponse;
import cn.teltaren.xxt.http.found.FoundRequestApi;
import cn.teltaren.xxt.http.getrequest.GetRequstApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 扫码确认登录界面
 */
public class SweepAuthActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack
{

	private ImageView btn_back;
	private TextView title;
	private ImageView data_load_empty;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageView avatar;
	private TextView nickname;
	private TextView content;
	private Bundle bundle;
	private String url;
	private Button cancel;
	private Button ok;
	private Role role;
	private View refresh_loading_layout;
	private LinearLayout linearLayout;
	/**
	 * Login details from the second reply, stored by setView. The ok button reads its commit URL,
	 * so ok only works once that reply has arrived.
	 */
	private WebLoginUrlResponse response;
	private Map<String, Object> cpmap = null;
	private Map<String, Object> webmap = null;
	/**
	 * Counts replies to onGetResult. Its remainder modulo 3 tells which of the three requests
	 * answered.
	 */
	private int type=0;
	
	/**
	 * Hides the loading layout when a message with what equal to 1 arrives; other message codes
	 * are ignored.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				refresh_loading_layout.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Final step: sends the login confirmation to the stored commit URL with an empty parameter
	 * map. The reply comes back through onGetResult.
	 */
	private void WebLogin()
	{
		webmap = new HashMap<String, Object>();
		
		GetRequstApi.getInstance().getQequestNoData(this, response.getCommitURL(), webmap, this);
	}
	
	
	/**
	 * First step: asks for a one-time app token. Its reply is the first result, so type becomes 1.
	 */
	private void getCpAppLogin()
	{
		FoundRequestApi.getInstance().AppOnceEnter(this, "", 0, this);
	}
	
	/**
	 * Second step: requests login details from the given address with no extra parameters.
	 */
	private void getWebLoginUrl(String urls)
	{
		cpmap = new HashMap<String, Object>();
		
		GetRequstApi.getInstance().getQequestNoData(this, urls, cpmap, this);
	}

	/**
	 * 读取传入参数
	 */
	private void initClass()
	{
		// Requires extras holding "url", which TwoDimensionalCodeSelect supplies for codes of type
		// 0.
		bundle = getIntent().getExtras();
		url = bundle.getString("url");
	}
	/**
	 * 初始化界面
	 */
	private void initView()
	{
		// Resets the reply counter so the first reply is read as the token step.
		type=0;
		role = BaseApplication.getRole();
		options = ImageUtil.getDisplayImageOptions();
		title = (TextView) findViewById(R.id.title);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		data_load_empty = (ImageView) findViewById(R.id.data_load_empty);
		refresh_loading_layout = findViewById(R.id.refresh_loading_layout);
		btn_back.setOnClickListener(this);
		
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		// The confirm panel stays hidden until setView shows it.
		linearLayout.setVisibility(View.GONE);
		
		avatar = (ImageView) findViewById(R.id.avatar);
		nickname = (TextView) findViewById(R.id.nickname);
		content = (TextView) findViewById(R.id.content);
		cancel = (Button) findViewById(R.id.cancel);
		ok = (Button) findViewById(R.id.ok);
		
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_back)
		{
			onBackPressed();
		}
		else if (v.getId() == R.id.ok)
		{
			if (!TextUtils.isEmpty(response.getCommitURL()))
			{
				// Set to 2 so the increment in onGetResult makes it 3, and 3 % 3 == 0 routes the
				// commit reply to the success check.
				type = 2;
				WebLogin();
			}
		}
		else if (v.getId() == R.id.cancel)
		{
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sweep_auth_activity);
		initClass();
		initView();
		getCpAppLogin();
	}

	@Override
	public void onGetResult(String requestName, String apiCode, JSONObject response, int tag)
	{
		try
		{
			// 依次处理：获取token、获取登录地址、提交登录
			++type;
				// Trace: the token reply moves type from 0 to 1 (1 % 3 == 1), appends the token as
				// t to url and fetches details. The details reply moves it to 2 and fills the
				// view. After ok sets 2, the commit reply makes 3 and lands in the last branch.
				if (type%3==1)
				{
					
					StudyCpAppLoginResponse s=JsonUtil.parseObject(response.toString(), StudyCpAppLoginResponse.class);
					getWebLoginUrl(url+"&t="+s.getToken());
				}
				else if (type%3==2)
				{
					WebLoginUrlResponse  w=JsonUtil.parseObject(response.toString(), WebLoginUrlResponse.class);
					setView(w);
				}
				else if (type%3==0)
				{
					WebLoginResponse  w=JsonUtil.parseObject(response.toString(), WebLoginResponse.class);
					if (w.isSuccess())
					{
						// Only a successful commit opens the main activity; a failed one leaves
						// this screen as it is.
						IntentProjectUtil.startActivityByActionName(this,IntentStaticString.MainActivityStr);
					}
				}
			
		}
		catch (Exception e)
		{
			// Parse errors, including a null response, are only logged; the counter has still
			// advanced.
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the details for the ok button, swaps the loading view for the confirm panel, and shows
	 * the current role's name and avatar thumbnail.
	 */
	protected void setView(WebLoginUrlResponse response)
	{
		this.response=response;
		refresh_loading_layout.setVisibility(View.GONE);
		
		linearLayout.setVisibility(View.VISIBLE);
		
		nickname.setText(role.getUsername());
		imageLoader.displayImage(role.getAvatarThumb(), avatar, options);
	}
}
