/*
 * Opens the composer by action name through IntentProjectUtil, so no composer class is referenced
 * here.
 */
package cn.teltaren.xxt.ui.notice;

import android.app.Activity;
import android.view.View;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;

/**
 * The teacher's "new notice" button: opens the notice composer.
 */
class CreateNoticeListener implements View.OnClickListener {

	private final Activity activity;

	CreateNoticeListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The action string comes from IntentStaticString's shared constants.
		IntentProjectUtil.startActivityByActionName(activity, IntentStaticString.CreatSchoolNoticeActivity);
	}
}
