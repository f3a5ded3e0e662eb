/*
 * Handles clicks on the comment detail popup. It dismisses the popup, then picks an action from
 * the clicked view's Integer tag. Tag 0 opens the share screen with the content, the title, the
 * first image's original URL and, for one package only, the news link. Tag 1 opens the favorite
 * dialog with the news id and type 3. Any other tag only closes the popup.
 */
package cn.teltaren.xxt.ui.dynamic.jx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.ui.FavoriteDialogActivity;
import cn.teltaren.xxt.ui.SharePopup;

class JxCommentShareListener implements View.OnClickListener {
	final JxCommentDetailActivity activity;

	JxCommentShareListener(JxCommentDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.mPopupWindow.dismiss();
		// A missing or non-Integer tag throws here after the popup is already dismissed.
		int tag = ((Integer) v.getTag()).intValue();
		Intent intent;
		if (tag == 0) {
			intent = new Intent(this.activity, SharePopup.class);
			Bundle bundle = new Bundle();
			bundle.putInt("fromType", 1);
			bundle.putString("content", this.activity.content.getText()
					.toString());
			// Only the first image is shared; a null or empty list leaves out imageUrl.
			if (this.activity.campusNews.getImages() != null
					&& this.activity.campusNews.getImages().size() > 0) {
				bundle.putString(
						"imageUrl",
						((Image) this.activity.campusNews.getImages().get(0))
								.getOriginal());
			}
			bundle.putString("title", this.activity.campusNews.getTitle());
			if ("cn.qtong.xxt.shandong".equals(this.activity.getPackageName())
					&& !StringUtil
							.isEmpty(this.activity.campusNews.getLink())) {
				bundle.putString("url", this.activity.campusNews.getLink());
			}
			intent.putExtras(bundle);
			this.activity.startActivity(intent);
		} else if (tag == 1) {
			intent = new Intent(this.activity, FavoriteDialogActivity.class);
			intent.putExtra("id",
                    String.valueOf(this.activity.campusNews.getId()));
			intent.putExtra("type", 3);
			intent.putExtra("title", "");
			intent.putExtra("content", this.activity.campusNews.getContent());
			this.activity.startActivity(intent);
		}
	}
}
