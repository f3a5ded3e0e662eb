/*
 * Shows a call pop-up for one contact when a phone button is tapped. onClick drops rapid repeat
 * taps, then phoneBtOnClickCallBack shows a CallCtdPopuWindow at the bottom centre of the
 * activity's window.
 */
package cn.teltaren.xxt.listener;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.teltaren.ssp.util.BtnClickUtils;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.view.CallCtdPopuWindow;

public class PhoneButtonOnClickListener implements
		View.OnClickListener {
	private ContactsInformation contactsInfor;
	private Context mContext;

	public PhoneButtonOnClickListener(Context context, ContactsInformation contactsInfor) {
		this.mContext = context;
		this.contactsInfor = contactsInfor;
	}

	public static void initMorePopuMenu(final Context context, final ContactsInformation contactsInfor) {
	    CallCtdPopuWindow callCtd = new CallCtdPopuWindow(context,contactsInfor);
		// The context is cast to Activity, so callers must pass one; its decor view anchors the
		// window with no offset.
		callCtd.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
	}

	@Override
	public void onClick(View v) {
		// A tap that comes too soon after the previous one is ignored, so the pop-up opens only
		// once.
		if (BtnClickUtils.isFastDoubleClick()) {
			return;
		}
		phoneBtOnClickCallBack(mContext, contactsInfor);
	}
	
	public static void phoneBtOnClickCallBack(Context context, ContactsInformation contactsInfor){
		initMorePopuMenu(context, contactsInfor);
	}
	
}
