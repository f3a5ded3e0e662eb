/*
 * Inflates three buttons whose clicks all come to onClick, and every click first closes the
 * window. The general call opens the dialer with the contact's number, and the CTD call passes the
 * contact to ConfirmCTDCallActivity. Close has no work beyond closing the window.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.ui.ConfirmCTDCallActivity;

import contacts.cn.qtone.xxt.R;

/**
 * 拨打电话方式弹出窗口：普通电话（本机拨号盘，联系人号码），教育电话（CTD，平台回拨双方，
 * 在 ConfirmCTDCallActivity 确认），取消。
 */
public class CallCtdPopuWindow extends PopupWindow implements View.OnClickListener {

	private Context context;
	private ContactsInformation contact;

	public CallCtdPopuWindow(Context context, ContactsInformation contact) {
		super(context);
		this.context = context;
		this.contact = contact;
		View menuView = LayoutInflater.from(context).inflate(R.layout.call_ctd_popu_window, null);
		menuView.findViewById(R.id.general_call_phone).setOnClickListener(this);
		menuView.findViewById(R.id.ctd_call_phone).setOnClickListener(this);
		menuView.findViewById(R.id.call_close).setOnClickListener(this);
		this.setContentView(menuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	@Override
	public void onClick(View v) {
		// The window is closed before the button is examined, so cancel needs no branch of its
		// own.
		dismiss();
		int id = v.getId();
		if (id == R.id.general_call_phone) {
			// A null contact or an empty phone number shows a toast instead of opening the dialer.
			if (contact == null || TextUtils.isEmpty(contact.getPhone())) {
				ToastUtil.showToast(context, "电话号码错误");
				return;
			}
			// ACTION_DIAL only fills in the number in the dialer; the user still places the call,
			// so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getPhone()));
			// NEW_TASK lets the dialer start even when the context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (id == R.id.ctd_call_phone) {
			Intent intent = new Intent(context, ConfirmCTDCallActivity.class);
			// The contact goes through unchecked here, so it may be null, and it must be a type an
			// Intent extra can carry.
			intent.putExtra("object", contact);
			context.startActivity(intent);
		}
	}
}
