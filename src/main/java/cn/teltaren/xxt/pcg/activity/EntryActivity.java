/*
 * Decides, from the role held by BaseApplication, whether to go straight into the parent committee
 * group chat or to show a screen for opening one. onCreate calls isCommittee. That either starts
 * CommunicationActivity with a group built from the role and finishes, shows the setup layout, or
 * just finishes. The setup button sends an open request. Its callback, onGetResult, writes the new
 * group's jid and id back into the role, opens SettingListActivity and closes the progress dialog
 * shown before the request.
 */
package cn.teltaren.xxt.pcg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.http.pcg.ParentCommiteeGroupRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	/**
	 * Set in onCreate before isCommittee runs, because the intents built there use it as their
	 * context.
	 */
	private Context mContext;
	
	
	/**
	 * 判断是否开通家委群
	 */
	private void isCommittee(){
		
		// Fills the inherited role field, which onClick later reads for the class id. A user type
		// other than 1, 2 or 3 matches no case, so no layout is set and nothing is started.
		role = BaseApplication.getRole();
		int userType=role.getUserType();
		boolean isCommittee=role.getIsCommittee() == 1;//1为开通
		
		switch (userType) {
		case 1:
			
			// User type 1 goes straight to chat only when the flag is 1, the committee id is
			// positive and the jid is non-empty. Otherwise it gets the setup screen, whose button
			// opens a committee group.
			if(isCommittee && role.getCommitteeId()>0 && !"".equals(role.getCommitteeJid())){
				
				ContactsGroups groups = new ContactsGroups();
				groups.setId(String.valueOf(role.getCommitteeId()));
				groups.setClassId(role.getCommitteeId());
				// The user type 2 and 3 branches build the same group, with type 24, the committee
				// id as both id and class id, and the class name plus the group suffix as its
				// name.
				groups.setType(24);
				groups.setName(role.getClassName()+"家委群");
				groups.setJid(role.getCommitteeJid());
				Intent intent = new Intent(mContext, CommunicationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("groups", groups);
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
				
			}else{
				
				setContentView(R.layout.activity_enter);
				TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
				Button btnSetting=(Button)findViewById(R.id.btnSetting);
				btnSetting.setOnClickListener(this);
				TextView tvBack=(TextView)findViewById(R.id.tvBack);
				tvBack.setOnClickListener(this);
				tvTitle.setText(role.getClassName()+"家委群");
				
			}
			
			break;
        case 2:
			
        	if(isCommittee){
				
				ContactsGroups groups = new ContactsGroups();
				groups.setId(String.valueOf(role.getCommitteeId()));
				groups.setClassId(role.getCommitteeId());
				groups.setType(24);
				groups.setName(role.getClassName()+"家委群");
				groups.setJid(role.getCommitteeJid());
				Intent intent = new Intent(mContext, CommunicationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("groups", groups);
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
				
			}else{
				
				this.finish();
				
			}
			
			break;
	    case 3:
			
			if(isCommittee){
				
				ContactsGroups groups = new ContactsGroups();
				groups.setId(String.valueOf(role.getCommitteeId()));
				groups.setClassId(role.getCommitteeId());
				groups.setType(24);
				groups.setName(role.getClassName()+"家委群");
				groups.setJid(role.getCommitteeJid());
				Intent intent = new Intent(mContext, CommunicationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("groups", groups);
				intent.putExtras(bundle);
				startActivity(intent);
				this.finish();
				
			}else{
				
				this.finish();
				
			}
			
			break;

		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
        if (id == R.id.tvBack) {
			
			this.finish();
			
        } else if (id == R.id.btnSetting) {
			
        	this.showDialog("正在处理数据。。。");
        	ParentCommiteeGroupRequestApi.getInstance().openParentCommittee(this, role.getClassId(), this);
        	
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext=this;
		
		isCommittee();
		
	}
	
	@Override
	public void onGetResult(String data, String code, JSONObject json, int serialNumber) {
		// Only serial number 0 with this code is handled as success. Any other result just closes
		// the dialog and leaves the setup screen showing.
		if(serialNumber == 0 && "100154".equals(code)){
			Intent imIntent = new Intent(mContext, SettingListActivity.class);
			imIntent.putExtra("from", 0);//0从家委入口进入的
			
			//需要更新一下用户的信息 当前
			try {
				// Both the application role and the local role get the new jid, id and flag 1, so
				// a later entry goes straight to chat. If jid or id is missing, the JSONException
				// skips the remaining updates, but SettingListActivity is still opened and the
				// activity finishes.
				BaseApplication.getRole().setCommitteeJid(json.getString("jid"));
				BaseApplication.getRole().setCommitteeId(json.getInt("id"));
				BaseApplication.getRole().setIsCommittee(1);
				role.setCommitteeJid(json.getString("jid"));
				role.setCommitteeId(json.getInt("id"));
				role.setIsCommittee(1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			startActivity(imIntent);
			
			ToastUtil.showToast(mContext, "创建成功");
			finish();
		}
		
		this.closeDialog();
	}
	

}
