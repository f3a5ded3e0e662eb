/*
 * A menu screen with two routes, each opened by action name through IntentProjectUtil. The chat
 * entry opens the group contacts screen with the FromLaunchChat flag set to true. The other entry
 * opens the discussion-group creation screen with no extras, and the back button closes this
 * screen.
 */
package cn.teltaren.xxt.pcg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import msg.cn.qtone.xxt.R;

public class SelectChatTypeActivity extends XXTBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_chat_type);
		initView();
	}

	private void initView() {

		findViewById(R.id.tvBack).setOnClickListener(this);
		findViewById(R.id.item_chat).setOnClickListener(this);
		findViewById(R.id.item_create_discussion_group).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.item_chat) {
			Bundle bundle = new Bundle();
			// Only the chat route passes a bundle; the create-group route below starts its screen
			// without one.
			bundle.putBoolean("FromLaunchChat", true);
			IntentProjectUtil.startActivityByActionName((Activity) mContext,
					IntentStaticString.GroupContactsActivityStr, bundle);
		} else if (v.getId() == R.id.item_create_discussion_group) {
			IntentProjectUtil.startActivityByActionName((Activity) mContext,
					IntentStaticString.CreateDiscussionGroupActivityStr);
		} else if (v.getId() == R.id.tvBack) {
			finish();
		}

	}
}
