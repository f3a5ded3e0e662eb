/*
 * Forwards the dialog's button press to the activity, which does the copying; the dialog and the
 * button index are ignored.
 */
package cn.teltaren.xxt.ui.notice;

import android.content.DialogInterface;

/**
 * The "复制" button of the long-press dialog: copies the pressed notice's text.
 */
class CopyClickListener implements DialogInterface.OnClickListener {

	private final SchoolNoticeActivity activity;

	CopyClickListener(SchoolNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.copyNoticeToClipboard();
	}
}
