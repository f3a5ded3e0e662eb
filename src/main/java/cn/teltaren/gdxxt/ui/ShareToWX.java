/*
 * An activity that shares a title, text, image URL and web link, taken from its launching intent,
 * to the WeChat SDK, either to a chat or to the timeline. onCreate registers the SDK client first,
 * then reads the extras and wires the buttons, so that both are ready before any click. On a
 * click, shareByScene picks one share form from the fields that are non-empty, builds a request,
 * sends it and closes the activity. The two static helpers turn a bitmap into JPEG bytes for use
 * as message thumbnails.
 */
package cn.teltaren.gdxxt.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 分享到微信
 */
public class ShareToWX extends XXTBaseActivity implements View.OnClickListener {

	/**
	 * The intent extra keys that readExtras looks for; a key that is absent leaves its field as an
	 * empty string.
	 */
	public static final String EXTRA_IMAGE_URL = "imageUrl";

	public static final String EXTRA_URL = "url";

	public static final String EXTRA_TITLE = "title";

	public static final String EXTRA_CONTENT = "content";

	private ImageView btnBack;

	private ImageView btnFriends;

	private ImageView btnWeixin;

	private ImageView qrCodeView;

	private ImageLoader imageLoader;

	private Bundle extras;

	private DisplayImageOptions displayOptions;

	private String title = "";

	private String content = "";

	String imageUrl = "";

	private String url = "";

    private String appId="";

	/**
	 * Upper limit, in kilobytes, that compressJpegUnderLimit compares against after integer
	 * division, so a JPEG of up to 32767 bytes passes (32767 / 1024 = 31).
	 */
	private static final int THUMB_SIZE = 150;

	IWXAPI wxApi;

	/**
	 * 缩略图大小上限(KB)
	 */
	public static final int MAX_THUMB_KB = 31;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_to_wx_activity);
        appId="YOUR_WX_APP_ID";
		// wxApi must exist before initViews attaches the click listeners, because shareByScene
		// calls it on every click.
		wxApi = WXAPIFactory.createWXAPI(this, appId, false);
		wxApi.registerApp(appId);
		readExtras();
		initViews();
	}

	/**
	 * Copies each extra that is present into its field, so shareByScene can later test every field
	 * with TextUtils.isEmpty.
	 */
	private void readExtras() {
		extras = getIntent().getExtras();
		if (extras.containsKey(EXTRA_TITLE)) {
			title = extras.getString(EXTRA_TITLE);
		}
		if (extras.containsKey(EXTRA_CONTENT)) {
			content = extras.getString(EXTRA_CONTENT);
		}
		if (extras.containsKey(EXTRA_IMAGE_URL)) {
			imageUrl = extras.getString(EXTRA_IMAGE_URL);
		}
		if (extras.containsKey(EXTRA_URL)) {
			url = extras.getString(EXTRA_URL);
		}
	}

	private void initViews() {
		btnBack = (ImageView) findViewById(R.id.share_to_wx_btn_back);
		qrCodeView = (ImageView) findViewById(R.id.share_to_wx_code);
		btnFriends = (ImageView) findViewById(R.id.share_to_wx_friends);
		btnWeixin = (ImageView) findViewById(R.id.share_to_wx_weixin);
		// The loader is a shared singleton set up here with a default configuration, and it loads
		// imageUrl into the code view asynchronously.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		displayOptions = ImageUtil.getDisplayImageOptions();
		imageLoader.displayImage(imageUrl, qrCodeView, displayOptions);
		btnBack.setOnClickListener(this);
		btnWeixin.setOnClickListener(this);
		btnFriends.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button finishes with a slide-right animation, the friends button posts to the
		// timeline scene and the weixin button sends to a chat session.
		if (v.getId() == R.id.share_to_wx_btn_back) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (v.getId() == R.id.share_to_wx_friends) {
			shareByScene(SendMessageToWX.Req.WXSceneTimeline);
		} else if (v.getId() == R.id.share_to_wx_weixin) {
			shareByScene(SendMessageToWX.Req.WXSceneSession);
		}
	}

	/**
	 * The first matching branch wins: no WeChat client gives a toast, an image plus a URL gives a
	 * webpage with image, an image alone gives an image share, a URL alone gives a plain webpage,
	 * and otherwise text is sent. For example, with imageUrl set and url empty, shareImageAsync
	 * runs.
	 */
	private void shareByScene(int sceneFlag) {
		if (!wxApi.isWXAppInstalled()) {
			ToastUtil.showToast(mContext, "请先安装微信客户端");
		} else if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(url)) {
			shareWebpageWithImageAsync(title, content, imageUrl, url, sceneFlag);
		} else if (!TextUtils.isEmpty(imageUrl)) {
			shareImageAsync(title, content, imageUrl, sceneFlag);
		} else if (!TextUtils.isEmpty(url)) {
			shareWebpage(title, content, url, sceneFlag);
		}else {
			sendTextMessage(title, content, sceneFlag);
		}
	}

	/**
	 * The type is prefixed to the current time in milliseconds, so "text" yields "text" followed
	 * by the digits; a null type yields only the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * The text goes into both the text object and the message description, and the activity
	 * finishes right after the request is handed to the SDK.
	 */
	private void sendTextMessage(String title, String textContent, int flag) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = textContent;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = textContent;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = flag;
		wxApi.sendReq(req);
		finish();
	}

	/**
	 * Starts a background thread so that fetching the image does not block the UI thread.
	 */
	private void shareWebpageWithImageAsync(String title, String content, String imageUrl, String webpageUrl, int flag) {
		new Thread(new WebpageWithImageTask(this, webpageUrl, flag, content, title, imageUrl)).start();
	}

	private void shareImageAsync(String title, String content, String imgUrl, int flag) {
		new Thread(new ImageShareTask(this, flag, content, title)).start();
	}

	private void shareWebpage(String title, String description, String url, int flag) {
		WXWebpageObject localWXWebpageObject = new WXWebpageObject();
		localWXWebpageObject.webpageUrl = url;
		WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
		// In a chat session the title is shown as the description, while on the timeline it is set
		// as the message title.
		if (flag == SendMessageToWX.Req.WXSceneSession) {
			localWXMediaMessage.description = title;
		} else {
			localWXMediaMessage.title = title;
		}
		// The thumbnail is the launcher icon cropped square, and the decoded icon bitmap is
		// recycled once it has been drawn.
		localWXMediaMessage.thumbData = bitmapToSquareJpeg(BitmapFactory.decodeResource(this.getResources(), R.drawable.zj_ic_launcher), true);
		SendMessageToWX.Req localReq = new SendMessageToWX.Req();
		localReq.transaction = buildTransaction("webpage");
		localReq.message = localWXMediaMessage;
		localReq.scene = flag;
		wxApi.sendReq(localReq);
		this.finish();
	}

	/**
	 * 将Bitmap按长宽中较短的一边从左上角裁剪成正方形jpeg的byte数组
	 */
	public static byte[] bitmapToSquareJpeg(Bitmap bitmap, boolean needRecycle) {
		// Keeps the shorter side as the square's edge, e.g. 300x200 gives a 200x200 square, with
		// the crop taken from the top-left corner.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] wh = null;
		if (h > w) {// 以最短部分的宽为准
			wh = new int[] { w, w };
		} else {
			wh = new int[] { h, h };
		}
		Bitmap thumb = Bitmap.createBitmap(wh[0], wh[1], Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumb);
		// The loop returns on its first pass unless closing the stream throws, in which case the
		// edge is reset to the source height and the loop goes round again.
		while (true) {
			Rect src = new Rect(0, 0, wh[0], wh[1]);
			Rect dst = new Rect(0, 0, wh[0], wh[1]);
			canvas.drawBitmap(bitmap, src, dst, null);
			if (needRecycle) {
				bitmap.recycle();
			}
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// Encodes at full quality; the size is not limited here.
			thumb.compress(Bitmap.CompressFormat.JPEG, 100, output);
			thumb.recycle();
			byte[] bytes = output.toByteArray();
			try {
				output.close();
				return bytes;
			} catch (Exception e) {
				wh = new int[] { bitmap.getHeight(), bitmap.getHeight() };
			}
		}
	}

	/**
	 * 将Bitmap进行压缩操作至指定范围内KB的jpeg
	 */
	public static byte[] compressJpegUnderLimit(Bitmap bitmap, boolean needRecycle) {
		// Starts at quality 100 and lowers it by one per pass, re-encoding into the cleared stream
		// each time until the size in whole kilobytes is 31 or less.
		int quality = 100;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
		// 逐步降低质量，直到不超过MAX_THUMB_KB
		while (output.toByteArray().length / 1024 > MAX_THUMB_KB) {
			quality--;
			output.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
		}
		// Recycling happens only after the loop has finished, because every pass re-encodes the
		// same bitmap.
		if (needRecycle) {
			bitmap.recycle();
		}
		byte[] bytes = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	private static final int RESERVED_FLAG = 2;
	
}
