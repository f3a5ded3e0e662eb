/*
 * Lets the user pick the kind of contact group to choose receivers from, then hands off to a
 * contacts screen and closes itself. onCreate wires every entry to onClick. It then reads the
 * stored group details from the contacts database to reveal the optional custom, shared and
 * private entries. onResume copies the type of the first already-checked group from ShareData into
 * groupType. Each click maps its entry to a type code. startContactsChoseActivity opens the
 * contacts screen at once when no earlier choice exists or the type matches. Otherwise it asks the
 * user to drop the earlier choice first.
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
public class MsgNotifyContactChoseActivity extends XXTBaseActivity implements View.OnClickListener {
	private ImageView chose_receiver_back;
	private View chose_receiver_class;
	private View chose_receiver_person;
	private View chose_receiver_teacher;
	private View chose_receiver_share;
	private View chose_receiver_private;
	/**
	 * -1 means nothing was checked before. onResume overwrites it only when the checked list is
	 * non-empty, so an emptied list leaves the last value in place.
	 */
	private int groupType = -1;
	private View chose_receiver_custom;
	/**
	 * Holds the last detail of type 12 found by initData; the custom entry is shown only when this
	 * is non-null.
	 */
	private ContactsGroupDetails groupForCustom;
	private boolean existShareContacts = false;
	private boolean existPrivateContacts = false;

	/**
	 * The custom layout is set on the window after show(), since showing an AlertDialog builds its
	 * own content, which would otherwise replace this layout.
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
				// Confirming launches the new type, which also finishes this screen; cancel only
				// dismisses, keeping the earlier choice.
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
	 * If the query throws SQLException, the flags stay false and groupForCustom stays null, so the
	 * optional entries remain in their layout state.
	 */
	private void initData() {
		try {
			List<ContactsGroupDetails> detailsList = ContactsDBHelper.getInstance(mContext).queryDetails();
			for(ContactsGroupDetails details:detailsList){
				// Types 10, 11 and 12 are the only ones looked at; every other group type is
				// skipped.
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
		chose_receiver_share = findViewById(R.id.chose_receiver_share);
		chose_receiver_share.setOnClickListener(this);
		chose_receiver_private = findViewById(R.id.chose_receiver_private);
		chose_receiver_private.setOnClickListener(this);
		chose_receiver_custom = findViewById(R.id.chose_receiver_custom);
		chose_receiver_custom.setOnClickListener(this);
	}

	private void myStartActivity(int i) {
		// Code 12 opens the contacts screen by an action string built from "gd" plus a shared
		// constant, passing the custom group's id and name and From=1. Every other code goes
		// through the action-name helper with groupType in a Bundle.
		if (12 == i) {
			Intent intent = new Intent("gd" + IntentStaticString.ContactsActivityV2);
			// groupForCustom is non-null here, because the custom entry that sends 12 is made
			// visible only in that case.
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
		// Finishing after either launch means going back from the contacts screen does not return
		// here.
		finish();
	}

	private void startContactsChoseActivity(int i) {
		// Example: groupType 20 (class chosen before) and a tap on person (2) shows the dialog. A
		// tap on class (20) again, or any tap while groupType is -1, launches directly.
		if (groupType == -1 || i == groupType) {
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
			// pkName and role are inherited. Only under GDXXTPK does the teacher entry need
			// getCanUseOA() == 1, and a failure only shows a toast without launching anything.
			if (pkName.equals(XXTPackageName.GDXXTPK)) {
				if (role.getCanUseOA() == 1) {
					startContactsChoseActivity(1);
				} else {
					ToastUtil.showToast(MsgNotifyContactChoseActivity.this, "您的账号尚未开通OA权限，不能给教师发消息！");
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
		setContentView(R.layout.msg_notify_contants_chose_layout);
		initView();
		initData();
		// Entries are only ever switched to VISIBLE here, so their starting visibility comes from
		// the layout.
		if(groupForCustom != null){
			chose_receiver_custom.setVisibility(View.VISIBLE);
		}
		if(existShareContacts){
			chose_receiver_share.setVisibility(View.VISIBLE);
		}
		if(existPrivateContacts){
			chose_receiver_private.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the first checked group's type is kept, so the later checks compare against that
		// one type.
		List<ContactsGroups> checkedList = ShareData.getInstance().getCheckedContactsGroups();
		if (checkedList != null && checkedList.size() > 0) {
			groupType = checkedList.get(0).getType();
		}
	}
}
