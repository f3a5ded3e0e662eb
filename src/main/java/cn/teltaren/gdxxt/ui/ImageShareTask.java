/*
 * Reads imageUrl and wxApi from the ShareToWX page at run time, so both must be set before the
 * thread starts. The thumbnail comes from ShareToWX.compressJpegUnderLimit.
 */
package cn.teltaren.gdxxt.ui;

import android.graphics.Bitmap;

import cn.teltaren.ssp.util.imageutil.ImageUtil;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

/**
 * ShareToWX's share of a picture, run on its own thread: the picture at the activity's imageUrl
 * is fetched and sent with its thumbnail, title and text, then the page closes. Nothing is sent
 * when the picture can't be had.
 */
class ImageShareTask implements Runnable {

	private final ShareToWX activity;
	private final int flag;
	private final String content;
	private final String title;

	ImageShareTask(ShareToWX activity, int flag, String content, String title) {
		this.activity = activity;
		this.flag = flag;
		this.content = content;
		this.title = title;
	}

	@Override
	public void run() {
		Bitmap image = ImageUtil.getHttpBitmap(activity.imageUrl);
		// When the fetch fails the page is left open, because finish is reached only after
		// sending.
		if (image == null) {
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(image));
		msg.title = title;
		msg.description = content;
		msg.thumbData = ShareToWX.compressJpegUnderLimit(image, false);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Transaction ids are "img" plus the current millis, so two ids differ unless two shares
		// start in the same millisecond.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		req.scene = flag;
		activity.wxApi.sendReq(req);
		activity.finish();
	}
}
