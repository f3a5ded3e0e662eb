/*
 * Builds and sends one WeChat web-page share off the main thread, because the thumbnail is
 * downloaded before the request can go out. ShareToWX supplies the API object and the JPEG
 * helpers, and it is closed at the end.
 */
package cn.teltaren.gdxxt.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.guangdong.R;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * ShareToWX's share of a web page with a picture, run on its own thread: the picture is fetched
 * and sent as the page's thumbnail (the launcher icon when it can't be had), the text goes as in
 * ShareToWX.shareWebpage, then the page closes.
 */
class WebpageWithImageTask implements Runnable {

	private final ShareToWX activity;
	private final String webpageUrl;
	private final int flag;
	private final String content;
	private final String title;
	private final String imageUrl;

	WebpageWithImageTask(ShareToWX activity, String webpageUrl, int flag, String content, String title,
			String imageUrl) {
		this.activity = activity;
		this.webpageUrl = webpageUrl;
		this.flag = flag;
		this.content = content;
		this.title = title;
		this.imageUrl = imageUrl;
	}

	@Override
	public void run() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// A chat share (WXSceneSession) puts the title text into description; every other scene
		// uses it as the title.
		if (flag == SendMessageToWX.Req.WXSceneSession) {
			msg.description = title;
		} else {
			msg.title = title;
		}
		// Blocking download of the picture; a null result falls back to the launcher icon, squared
		// and compressed to JPEG.
		Bitmap image = ImageUtil.getHttpBitmap(imageUrl);
		if (image != null) {
			msg.thumbData = ShareToWX.compressJpegUnderLimit(image, true);
		} else {
			msg.thumbData = ShareToWX.bitmapToSquareJpeg(
					BitmapFactory.decodeResource(activity.getResources(), R.drawable.zj_ic_launcher), true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The time suffix gives each share its own transaction string.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = flag;
		activity.wxApi.sendReq(req);
		// The share page closes right after the request is handed to WeChat, without waiting for
		// its answer.
		activity.finish();
	}
}
