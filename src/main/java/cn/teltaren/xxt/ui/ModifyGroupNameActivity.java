/*
 * Lets the user edit the name of the group given by groupId in the intent, and sends the trimmed
 * name through ContactsRequestApi.modifyGroup. A text watcher keeps the save button enabled and
 * the clear icon visible only while the field holds text. When the 10023 reply has state 1, the
 * name and a flag go back to the caller with RESULT_OK and the screen closes. Otherwise the
 * server's msg is shown as a toast.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改群名称界面
 * 
 */
public class ModifyGroupNameActivity extends XXTBaseActivity implements
		View.OnClickListener,IApiCallBack {
	
	/**返回按钮  */
	private ImageView dis_back ;
	
	/**保存  */
	private TextView tv_save;
	
	/**群名称  */
	public String groupName = "";
	
	/**群名称输入框  */
	private EditText et_groupName;
	
	/**删除按钮  */
	private ImageView iv_delete_group_name;
	
	private String groupId;
	
	/**
	 * Set to true just before the request is sent, so it is true in every result this screen
	 * returns.
	 */
	private boolean isModifyGroupName = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_group_name);
		init();
	}

	/** 初始化  */
	private void init() {
		initModule();
		addListener();
	}

	private void addListener() {
		dis_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		iv_delete_group_name.setOnClickListener(this);
		et_groupName.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The length counts whitespace, so spaces alone enable save; onClick then rejects
				// them after trimming.
				if (s.toString().length() > 0) {
					tv_save.setEnabled(true);
					iv_delete_group_name.setVisibility(View.VISIBLE);
				} else {
					tv_save.setEnabled(false);
					iv_delete_group_name.setVisibility(View.GONE);
				}
			}
		});
	}


	/** 初始化引用  */
	private void initModule() {
		
		dis_back = (ImageView) findViewById(R.id.dis_back);
		tv_save = (TextView) findViewById(R.id.tv_save);
		et_groupName = (EditText) findViewById(R.id.et_groupName);
		iv_delete_group_name = (ImageView) findViewById(R.id.iv_delete_group_name);
		groupId = getIntent().getStringExtra("groupId");
		groupName  = getIntent().getStringExtra("groupName");
		if (!TextUtils.isEmpty(groupName)) {
			et_groupName.setText(groupName);
			// Moves the cursor to the end of the prefilled name.
			et_groupName.setSelection(et_groupName.getText().length());
			iv_delete_group_name.setVisibility(View.VISIBLE);
		} else {
			iv_delete_group_name.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.dis_back){
			finish();
		}else if(v.getId() == R.id.tv_save){
			// Example: "  " trims to length 0, so a toast is shown and nothing is sent.
			if(et_groupName.getEditableText().toString().trim().length() ==0){
				UIUtil.showToast(mContext, "群组名称不能为空");
				return;
			}
			groupName = et_groupName.getEditableText().toString().trim();
			//修改群组名称
			modifyGroupName();
		}else if(v.getId() == R.id.iv_delete_group_name){
			deleteGroupName();
		}
	}

	/** 删除群组名称  */
	private void deleteGroupName() {
		et_groupName.setText("");
		// Clearing the text also fires the watcher, which disables save and hides the clear icon.
		tv_save.setEnabled(false);
	}

	/** 修改群组名称  */
	private void modifyGroupName() {
		isModifyGroupName = true;
		ContactsRequestApi.getInstance().modifyGroup(this, groupId, groupName, null, null, this);
	}

	@Override
	public void onGetResult(String tag, String apiCode, JSONObject json, int status)
			throws JSONException {
		// A reply with status 1 or a null json is ignored, and the screen stays open.
		DialogUtil.closeProgressDialog();
		if (status != 1 && json != null) {
			try {
				if ("10023".equals(apiCode)) {//修改群信息返回结果
					// If state or msg is missing, state stays -1 and a toast is shown with
					// whatever msg was read, possibly empty.
					int state = -1;
					String msg = "";
					try {
						state = json.getInt("state");
						msg = json.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (state == 1) {
						Intent data = new Intent();
						data.putExtra("isModifyGroupName", isModifyGroupName);
						data.putExtra("groupName", groupName);
						this.setResult(RESULT_OK, data);
						finish();
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				
			}
			
		}
	}
	
	
	
}
