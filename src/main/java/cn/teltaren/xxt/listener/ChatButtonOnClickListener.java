/*
 * Opens the chat screen for one contact on click, ignoring rapid repeat clicks.
 */
package cn.teltaren.xxt.listener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.ui.XXTBaseActivity;

public class ChatButtonOnClickListener implements View.OnClickListener{

	private Context mContext;
	private String flag;
	private ContactsInformation contactsInfor;
	public ChatButtonOnClickListener( Context context, ContactsInformation contactsInfor,String flag){
		this.mContext = context;
		this.contactsInfor = contactsInfor;
		this.flag = flag;
	}
	/**
	 * The contact is handed over through the static XXTBaseActivity.mContactsInformation field
	 * rather than the bundle, so it must be set before the activity starts. The context must be an
	 * Activity for the cast. The bundle always carries flag 1 and adds from only when flag is
	 * menu.
	 */
	public static void chatBtOnClickCallBack(Context context, ContactsInformation contactsInfor,String flag){
		ContactsInformation tempInfo=contactsInfor;
		Bundle bundle=new Bundle();
		bundle.putInt("flag", 1);
		if(!TextUtils.isEmpty(flag) && flag.equals("menu")){
			bundle.putString("from", flag);
		}
		XXTBaseActivity.mContactsInformation = tempInfo;
		IntentProjectUtil.startActivityByActionName((Activity)context, IntentStaticString.NewsChatActivityStr, bundle);
	}
	@Override
	public void onClick(View view) {
		// A fast second tap returns before any navigation.
		if(BtnClickUtils.isFastDoubleClick()){
			return;
		}
		chatBtOnClickCallBack(mContext, contactsInfor,flag);
	}

	
}
