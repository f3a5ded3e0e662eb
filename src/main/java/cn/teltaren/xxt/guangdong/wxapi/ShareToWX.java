/*
 * Activity that receives share data through intent extras, shows the image to share, and on a
 * button tap records share statistics and sends a WeChat SendMessageToWX request to chat (scene 0)
 * or moments (scene 1). shareToWeiXin picks one of four message builders based on which of the
 * image URL and link URL are present. The two builders that download an image run on background
 * threads, and all four finish the activity after sending. The IWXAPI instance is created and
 * registered in onCreate and shared by every sender. An optional eye-protection overlay is tinted
 * when a preference asks for it and cleared on destroy.
 */
package cn.teltaren.xxt.guangdong.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.http.statistics.UtilForStatisticShare;
import cn.teltaren.xxt.preference.AppPreferences;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.util.ShareAppIdKeys;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.net.URL;

/**
 * 分享至微信
 * 
 */
public class ShareToWX extends Activity implements OnClickListener, IWXAPIEventHandler {
    /**
     * Intent extra keys read by getBundle; callers put String values under these four keys.
     */
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String IMAGEURL = "imageUrl";
    public static final String URL = "url";

    /**
     * Holds an int ordinal of StatisticsType, mapped back through values()[index], so sender and
     * receiver must use the same enum order; an extra of 2 selects the third constant.
     */
    public static final String FLAG_STATISTICS = "flag_statistics";//包含的是StaticticesType;
    public static final String FLAG_DYNAMIC_STATISTICS = "flag_dynamic_statistics";//包含的是DynamicStatisticsBean;


    private ImageView back;
    private ImageView code;
    /**
     * Size cap in kilobytes used by jpegBmpToByteArray; the integer division length/1024 must not
     * exceed 31, so up to 32767 bytes pass and 32768 triggers another pass.
     */
    public static final int THUMB_DATA_SIZE_MAX = 31;
    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private ImageView share_friends;
    private FrameLayout view;
    private ImageView share_weixin;

    /**
     * Empty defaults mean a missing extra counts as absent in shareToWeiXin's branch checks.
     */
    private String title = "";
    private String content = "";
    private String imageUrl = "";
    private String url = "";

    /**
     * NONE means addShareStatistics records no static statistic.
     */
    private StatisticsType statisticsType = StatisticsType.NONE;//实现统计
    private StatisticsRequestApi.DynamicStatisticsBean dynamicStatisticsBean;//动态实现统计

    private IWXAPI api;

    /**
     * Set in onCreate from the package name and used for both createWXAPI and registerApp.
     */
    private String WEIXIN_APP_ID = "";    //微信APPID

    private String pkName;

    /**
     * 从上一个activity取出的bundle
     */
    private Bundle bundle;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_to_wx_activity);
        mContext = this;

        // Without ShareData, pkName stays null and is passed unchanged to getWeiXinAppId.
        ShareData shareData = BaseApplication.getShareData();
        if (shareData != null) {
            pkName = shareData.getConfigRead().getPkName();
        }
        WEIXIN_APP_ID = ShareAppIdKeys.getWeiXinAppId(pkName);
        // The API must be created and registered before handleIntent below, which routes WeChat
        // callbacks to onReq and onResp.
        api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false); // false代表不校验签名
        api.registerApp(WEIXIN_APP_ID);

        // getBundle has to run before initView, because initView hands imageUrl to the image
        // loader.
        getBundle();
        initView();
        api.handleIntent(getIntent(), this);

        // 护眼模式
        Integer pattern = AppPreferences.getInstance(mContext)
                .getObject(mContext, "eyeshield_pattern", Integer.class, 0);
        // Preference defaults to 0; only the value 1 creates and tints the overlay.
        if (pattern == 1) {
            initEye();
            openEye();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Safe to call when the overlay was never created, since closeEye returns early on a null
        // view.
        closeEye(); // 关闭护眼
    }

    /**
     * Builds a request id from an optional prefix and the current milliseconds, e.g. "text"
     * followed by the time; a null type yields the time alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * 获取上一activity取出的数据
     */
    private void getBundle() {
        // Precondition: the starting intent carries extras, because the bundle is read without a
        // null check.
        bundle = getIntent().getExtras();
        if(bundle.containsKey(TITLE)){
            title = bundle.getString(TITLE);
        }
        if(bundle.containsKey(CONTENT)){
            content = bundle.getString(CONTENT);
        }
        if(bundle.containsKey(IMAGEURL)){
            imageUrl = bundle.getString(IMAGEURL);
        }
        if(bundle.containsKey(URL)){
            url = bundle.getString(URL);
        }

        if(bundle.containsKey(FLAG_STATISTICS)){
            int index = bundle.getInt(FLAG_STATISTICS);
            // Turns the ordinal back into the enum constant; an index outside the enum range
            // throws here.
            statisticsType = StatisticsType.values()[index];
        }
        if(bundle.containsKey(FLAG_DYNAMIC_STATISTICS)){
            // The bean's mere presence makes addShareStatistics record a dynamic statistic.
            dynamicStatisticsBean = (StatisticsRequestApi.DynamicStatisticsBean) bundle.getSerializable(FLAG_DYNAMIC_STATISTICS);
        }
    }

    /**
     * 页面布局
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.share_to_wx_btn_back);
        code = (ImageView) findViewById(R.id.share_to_wx_code);
        share_friends = (ImageView) findViewById(R.id.share_to_wx_friends);
        share_weixin = (ImageView) findViewById(R.id.share_to_wx_weixin);
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with default configuration before
        // displaying.
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        options = ImageUtil.getDisplayImageOptions();
        // Shows the image to be shared; an empty imageUrl is handed to the loader unchanged.
        imageLoader.displayImage(imageUrl, code, options);
        back.setOnClickListener(this);
        share_weixin.setOnClickListener(this);
        share_friends.setOnClickListener(this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only logs the outcome; user cancel and any other error code do nothing.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                LogUtil.showLog("[app]", "\u5206\u4eab\u6210\u529f");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogUtil.showLog("[app]", "\u5206\u4eab\u5931\u8d25");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Every button, including back, records share statistics before acting.
        if(v.getId()==R.id.share_to_wx_btn_back){//返回键
            addShareStatistics();
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }else if(v.getId() == R.id.share_to_wx_friends){
            addShareStatistics();
            // Scene values follow shareToWeiXin's doc: 1 is moments, 0 is chat.
            shareToWeiXin(1);
        } else if (v.getId() == R.id.share_to_wx_weixin) {
            addShareStatistics();
            shareToWeiXin(0);
        }
    }

    /**
     * 添加静态和动态的分享统计
     */
    private void addShareStatistics(){
        // The static and dynamic statistics are independent, so both, one or neither may be
        // recorded.
        if(statisticsType != StatisticsType.NONE){
            UtilForStatisticShare.getInstance().addStaticStatistics(statisticsType);//静态统计
        }
        if(dynamicStatisticsBean != null){
            UtilForStatisticShare.getInstance().addDynamicStatistics(dynamicStatisticsBean);//动态统计
        }
    }

    /**
     * 微信好友
     *
     * @param scene 分享的状态
     *              0 为微信好友，1为朋友圈
     */
    private void shareToWeiXin(int scene) {

        // Without WeChat installed, a toast is shown, nothing is sent and the activity stays open.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(mContext, "\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
            return;
        }
        //绑定了连接和图片
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(url)) {
            // Priority is image plus link, then image only, then link only, then text; e.g. an
            // image URL with an empty link goes to sharePicToWeiXin.
            shareImageUrlToWeiXin(title, content,imageUrl, url, scene);
            return;
        }
        //没有连接但是发图片
        if (!TextUtils.isEmpty(imageUrl)) {
            sharePicToWeiXin(title, content, imageUrl, scene);
            return;
        }
        //没有图片，但是有url
        if (!TextUtils.isEmpty(url)) {
            shareURLToWeiXin(title, content, url, scene);
            return;
        }
        // Reached only when both imageUrl and url are empty.
        shareTextToWeiXin(title, content, scene);
    }

    /**
     * content 公告内容
     *
     * @param title
     * @param content
     * @param scene
     */
    private void shareTextToWeiXin(String title, String content, int scene) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        // The same content string serves as the text body and the message description.
        textObj.text = content;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = content;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = scene;

        // 调用api接口发送数据到微信
        api.sendReq(req);
        LogUtil.showLog("[app]", "\u53d1\u9001\u5230\u5fae\u4fe1\u4e86");
        // The activity closes as soon as the request is handed to the API, without waiting for a
        // result.
        this.finish();
    }

    /**
     * @param content
     * @param title
     * @param contentUrl
     * @param scene
     */
    private void shareURLToWeiXin(String content,String title, String contentUrl, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = contentUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // In the chat scene the first argument becomes the description; in any other scene it
        // becomes the title.
        if (scene == SendMessageToWX.Req.WXSceneSession) {
            msg.description = content;
        } else {
            msg.title = content;
        }

        // Uses the bundled launcher drawable as thumbnail; bmpToByteArray recycles the decoded
        // bitmap.
        msg.thumbData = bmpToByteArray(BitmapFactory.decodeResource(mContext.getResources(),R.drawable.gd_new_ic_launcher),true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
        this.finish();
    }

    // 因为分享图片有大小限制，所以需要调用下面的方法生成缩略图
    private static final int THUMB_SIZE = 150;
    private static final int SAMPLE_SIZE = 2;

    /**
     * Crops the top-left square whose side is the shorter edge, draws it into an RGB_565 bitmap
     * and encodes it as JPEG at quality 100; e.g. a 200x120 input yields the 120x120 region at the
     * top-left, while a 150x150 input is kept whole.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        int x = 0, y = 0;
        if(bmp.getHeight()>bmp.getWidth()){
            x = bmp.getWidth();
            y = bmp.getWidth();
        }else{
            x = bmp.getHeight();
            y = bmp.getHeight();
        }
        // RGB_565 has no alpha channel, so transparent areas encode as opaque.
        Bitmap output = Bitmap.createBitmap(x, y, Config.RGB_565);
        Canvas canvas = new Canvas(output);
        final Rect rect = new Rect(0, 0, x, y);
        while (true) {
            canvas.drawBitmap(bmp, rect, rect, null);
            break;
        }
        if (needRecycle) {
            bmp.recycle();
        }
        ByteArrayOutputStream output1 = new ByteArrayOutputStream();
        // There is no size loop here, so the result is not held under THUMB_DATA_SIZE_MAX.
        output.compress(CompressFormat.JPEG, 100, output1);
        output.recycle();

        byte[] result = output1.toByteArray();
        try {
            output1.close();
        } catch (Exception e) {
            x = bmp.getHeight();
            y = bmp.getHeight();
        }
        return result;
    }

    /**
     * Encodes at quality 100 and lowers quality by one per pass until the bytes fit
     * THUMB_DATA_SIZE_MAX; the bitmap is recycled afterwards if needRecycle is set.
     */
    public static byte[] jpegBmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(CompressFormat.JPEG, 100, output);
        // 压缩质量
        int quality = 100;
        // reset clears the stream before each new encoding, so only the last attempt remains; e.g.
        // 40 KB at quality 100 leads to tries at 99, 98 and so on until the size drops to 31 KB or
        // less.
        while (output.toByteArray().length / 1024 > THUMB_DATA_SIZE_MAX) {
            quality -= 1;
            output.reset();
            bmp.compress(CompressFormat.JPEG, quality, output);
        }
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * @param title    标题
     * @param content  描述
     * @param imageUrl 图片的Url
     * @param scene    分享的设置,0为微信好友，1为朋友圈
     */
    private void sharePicToWeiXin(final String title, final String content, final String imageUrl, final int scene) {
        // Runs on a new thread because the thumbnail is downloaded over the network; finish is
        // called from that thread once the request is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                 // The worker thread gets its own Looper so code that needs one, such as toasts or
                 // handlers, can run here. The looper is quit once the share is done, so
                 // Looper.loop at the end returns and the thread ends.
                 Looper.prepare();
                try {
                    // 初始化WXWebpageObject和WXMediaMessage对象
                    WXWebpageObject webpage = new WXWebpageObject();
                    // The link is a fixed address, not the url field, which is empty whenever this
                    // path is chosen.
                    webpage.webpageUrl = "http://app.share.example";
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = webpage;

                    //设置分享内容
                    String msgTitle = title;
                    String msgContent = content;
                    // Whichever of title and content is present fills the other; when both are
                    // empty, both take fixed strings.
                    if (!TextUtils.isEmpty(msgTitle) && TextUtils.isEmpty(msgContent)) {
                        msgContent = msgTitle;
                    } else if (TextUtils.isEmpty(msgTitle) && !TextUtils.isEmpty(msgContent)) {
                        msgTitle = msgContent;
                    } else if (TextUtils.isEmpty(msgTitle) && TextUtils.isEmpty(msgContent)) {
                        msgTitle = "\u94fe\u63a5";
                        msgContent = "\u6536\u5230\u65b0\u7684\u5206\u4eab";
                    }
                    msg.title=msgTitle;
                    msg.description=msgContent;

                    Bitmap thumb = null;
                    // Reads the field rather than the parameter; both hold the same value because
                    // shareToWeiXin passes the field.
                    Bitmap thumb1 = ImageUtil.getHttpBitmap(ShareToWX.this.imageUrl);

                    // A downloaded image is scaled to 150x150 and the original is recycled; on a
                    // null result the bundled drawable is used unscaled.
                    if (thumb1!=null) {
                        thumb = Bitmap.createScaledBitmap(thumb1, THUMB_SIZE, THUMB_SIZE, true);
                        thumb1.recycle();
                    } else {
                        thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qrcode_uni);
                    }
                    // jpegBmpToByteArray recycles thumb after encoding, so thumb must not be used
                    // afterwards.
                    msg.thumbData = jpegBmpToByteArray(thumb, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("url");
                    req.message = msg;
                    req.scene = scene;
                    api.sendReq(req);
                    ShareToWX.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Looper.myLooper().quit();
                    System.gc();
                }
                Looper.loop();
            }
        }).start();
    }

    /**
     * Handles the image-plus-link case on a background thread: the link becomes the webpage URL
     * and the downloaded image becomes the thumbnail.
     */
    private void shareImageUrlToWeiXin(final String title, final String content, final String imageUrl,
                                       final String url, final int scene) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {

                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = webpage;
                    // Scene 0 (chat): an empty content puts the title in the description only,
                    // otherwise title and content both go in; moments show only a title, which
                    // takes content if present, else title.
                    if (scene == 0) {
                        if (TextUtils.isEmpty(content)) {
                            msg.description = title;
                        } else {
                            msg.title = title;
                            msg.description = content;
                        }
                    } else {
                        if (TextUtils.isEmpty(content)) {
                            msg.title = title;
                        } else {
                            msg.title = content;
                        }
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With a sample size of 2 the image decodes at half width and height, a
                    // quarter of the pixels, before it is scaled to 150x150.
                    options.inSampleSize = SAMPLE_SIZE;
                    bitmap = BitmapFactory.decodeStream(
                            new URL(imageUrl).openStream(), null, options);
                    // Because the thumbnail is already square, the crop in bmpToByteArray keeps
                    // the whole image.
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
                            THUMB_SIZE, true);
                    msg.thumbData = bmpToByteArray(thumb, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("url");
                    req.message = msg;
                    req.scene = scene;
                    api.sendReq(req);
                    ShareToWX.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only the full-size download is recycled here; thumb is recycled inside
                    // bmpToByteArray.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    System.gc();
                }
            }
        }).start();
    }

    public void closeEye() {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Clamps the level to 10..80 and scales the colour by level/80; for 30, value is 0.375, which
     * gives alpha 67, red 128, green 116 and blue 37 after truncation.
     */
    public int getFilterColor(int paramInt) {
        int realParamInt = paramInt;
        if (realParamInt < 10) {
            realParamInt = 10;
        } else if (realParamInt > 80) {
            realParamInt = 80;
        }
        float value = realParamInt / 80.0F;
        return Color.argb((int) (value * 180.0F), (int) (200.0F - 190.0F * value),
                (int) (180.0F - 170.0F * value), (int) (60.0F - value * 60.0F));
    }

    protected void initEye() {
        // Adds a full-size transparent FrameLayout (-1 is MATCH_PARENT) as the last child of the
        // content root so it draws above the layout; openEye then tints it.
        ViewGroup localViewGroup = (ViewGroup) findViewById(android.R.id.content);
        view = new FrameLayout(this);
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        view.setBackgroundColor(Color.TRANSPARENT);
        android.view.WindowManager.LayoutParams localLayoutParams = new android.view.WindowManager.LayoutParams();
        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        localLayoutParams.width = -1;
        localLayoutParams.height = -1;
        localViewGroup.addView(this.view, localLayoutParams);
    }

    public void openEye() {
        // Creates the overlay lazily if openEye is called before initEye.
        if (view == null) {
            initEye();
        }
        view.setBackgroundColor(getFilterColor(30));
    }
}
