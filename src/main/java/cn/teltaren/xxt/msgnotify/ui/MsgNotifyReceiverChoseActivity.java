/*
 * Same receiver-kind picker as the contact chooser, built on a layout that also has a
 * tv_other_contact view. That view is revealed together with any optional custom, shared or
 * private entry. onCreate wires the entries and reads stored group details from the contacts
 * database. onResume takes the type of the first checked group from ShareData into groupType.
 * Clicks map to type codes, and startContactsChoseActivity decides whether to open the contacts
 * screen directly or confirm first. Unlike the other chooser, it lets the teacher code 1 join an
 * earlier teacher, private or shared choice without the dialog.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.ContactsGroupDetails;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.sql.SQLException;
import java.util.List;

import messagenotify.cn.qtone.xxt.R;

/**
 * 选择消息接收者
 */
@SuppressLint("ShowToast")
public class MsgNotifyReceiverChoseActivity extends XXTBaseActivity implements View.OnClickListener {
	private ImageView chose_receiver_back;
	private View chose_receiver_class;
	private View chose_receiver_person;
	private View chose_receiver_teacher;
	private View chose_receiver_share;
	private View chose_receiver_private;
	/**
	 * -1 means nothing was checked earlier. onResume sets this from the first checked group only
	 * when the list is non-empty, so otherwise it keeps its previous value.
	 */
	private int groupType = -1;
	private View chose_receiver_custom;
	private ContactsGroupDetails groupForCustom;
	private boolean existShareContacts = false;
	private boolean existPrivateContacts = false;
	/**
	 * Has no click listener; it only becomes visible when at least one optional entry is shown.
	 */
	private View tv_other_contact;

	/**
	 * The layout goes onto the window after show(), because showing an AlertDialog builds its own
	 * content, which would otherwise replace this one.
	 */
	private void cleanChosedReceiverHintPopwindow(Context context, final int type) {
		final AlertDialog dlg = new AlertDialog.Builder(context, R.style.AlertDialog).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.public_exit_dialog);
		TextView text = (TextView) window.findViewById(R.id.public_exit_content);
		TextView cancel = (TextView) window.findViewById(R.id.public_exit_cancle);
		TextView sure = (TextView) window.findViewById(R.id.public_exit_submit);
		TextView title = (TextView) window.findViewById(R.id.public_exit_tile);
		title.setVisibility(View.VISIBLE);
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
		text.setText("是否放弃上一次选择的对象");
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Confirming launches the new type and finishes this screen; cancel just closes
				// the dialog and keeps the earlier selection.
				myStartActivity(type);

			}
		});
		sure.setText("确定");
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	/**
	 * On SQLException all three optional entries keep their layout visibility, since
	 * groupForCustom stays null and both flags stay false.
	 */
	private void initData() {
		try {
			List<ContactsGroupDetails> detailsList = ContactsDBHelper.getInstance(mContext).queryDetails();
			for(ContactsGroupDetails details:detailsList){
				// With several type-12 details, the last one read becomes groupForCustom; types
				// other than 10, 11 and 12 are skipped.
				if(details.getGroupType() == 12){
					groupForCustom = details;
				}else if(details.getGroupType() == 10){
					existShareContacts = true;
				}else if(details.getGroupType() == 11){
					existPrivateContacts = true;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		chose_receiver_back = (ImageView) findViewById(R.id.chose_receiver_back);
		chose_receiver_back.setOnClickListener(this);
		chose_receiver_class = findViewById(R.id.chose_receiver_class);
		chose_receiver_class.setOnClickListener(this);
		chose_receiver_person = findViewById(R.id.chose_receiver_person);
		chose_receiver_person.setOnClickListener(this);
		chose_receiver_teacher = findViewById(R.id.chose_receiver_teacher);
		chose_receiver_teacher.setOnClickListener(this);
		tv_other_contact = findViewById(R.id.tv_other_contact);
		chose_receiver_share = findViewById(R.id.chose_receiver_share);
		chose_receiver_share.setOnClickListener(this);
		chose_receiver_private = findViewById(R.id.chose_receiver_private);
		chose_receiver_private.setOnClickListener(this);
		chose_receiver_custom = findViewById(R.id.chose_receiver_custom);
		chose_receiver_custom.setOnClickListener(this);
	}

	private void myStartActivity(int i) {
		// Code 12 starts the contacts screen by a "gd"-prefixed action with the custom group's id,
		// name and From=1. Other codes go through the action-name helper with groupType in a
		// Bundle, and both paths then finish this screen.
		if (12 == i) {
			Intent intent = new Intent("gd" + IntentStaticString.ContactsActivityV2);
			// Not null here, since the custom entry that sends 12 is shown only when
			// groupForCustom was found.
			intent.putExtra("GroupId", groupForCustom.getGroupId());
			intent.putExtra("GroupName", groupForCustom.getGroupName() );
			intent.putExtra("From", 1);
			startActivity(intent);
		}else {
			Bundle bundle = new Bundle();
			bundle.putInt("groupType", i);
			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.ContactsActivityMsgnotifyStr, bundle);
		}
		finish();
	}

	private void startContactsChoseActivity(int i) {
		// 教师可以与教师、私有、共享联系人一起选择
		if (groupType != -1 && i == 1) {
			if (groupType == 1
					|| groupType == 11
					|| groupType == 10) {
				myStartActivity(i);
			} else {
				cleanChosedReceiverHintPopwindow(this, i);
			}
		} else if (groupType == -1 || i == groupType) {
			myStartActivity(i);
		} else {
			cleanChosedReceiverHintPopwindow(this, i);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chose_receiver_back) { // 返回
			finish();
		} else if (v.getId() == R.id.chose_receiver_class) { // 班级
			startContactsChoseActivity(20);
		} else if (v.getId() == R.id.chose_receiver_person) { // 个人
			startContactsChoseActivity(2);

		} else if (v.getId() == R.id.chose_receiver_teacher) { // 教师
			// pkName and role are inherited. Only under GDXXTPK is the OA flag checked, and a
			// missing flag shows a toast and opens nothing.
			if (pkName.equals(XXTPackageName.GDXXTPK)) {
				if (role.getCanUseOA() == 1) {
					startContactsChoseActivity(1);
				} else {
					ToastUtil.showToast(MsgNotifyReceiverChoseActivity.this, "您的账号尚未开通OA权限，不能给教师发消息！");
				}
			} else {
				startContactsChoseActivity(1);
			}
		} else if (v.getId() == R.id.chose_receiver_share) { // 共享
			startContactsChoseActivity(10);
		} else if (v.getId() == R.id.chose_receiver_private) { // 私有
			startContactsChoseActivity(11);
		}else if (v.getId() == R.id.chose_receiver_custom) { // 自定义
			startContactsChoseActivity(12);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_notify_receiver_chose_layout);
		initView();
		initData();
		// Each optional entry that turns visible also shows tv_other_contact, so it appears when
		// at least one of the three is present.
		if(groupForCustom != null){
			chose_receiver_custom.setVisibility(View.VISIBLE);
			tv_other_contact.setVisibility(View.VISIBLE);
		}
		if(existShareContacts){
			chose_receiver_share.setVisibility(View.VISIBLE);
			tv_other_contact.setVisibility(View.VISIBLE);
		}
		if(existPrivateContacts){
			chose_receiver_private.setVisibility(View.VISIBLE);
			tv_other_contact.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume; only the type of the first checked group is kept for the
		// comparisons in startContactsChoseActivity.
		List<ContactsGroups> checkedList = ShareData.getInstance().getCheckedContactsGroups();
		if (checkedList != null && checkedList.size() > 0) {
			groupType = checkedList.get(0).getType();
		}
	}
}
