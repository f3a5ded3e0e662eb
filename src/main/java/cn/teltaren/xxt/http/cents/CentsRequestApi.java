/*
 * Wraps the coin, gift, point and sign-in calls in one request method each, and all of them follow
 * the same steps. A fresh HashMap gets a fixed "cmd" string, then the method's arguments, then the
 * map that ShareData returns for that cmd string. The whole map then goes to the inherited
 * httpRequest.requestData with the caller's IApiCallBack. Because the merge always comes last, any
 * same-named app info key replaces an argument. Every call goes to URLHelper.CENT_URL except
 * CentsCenterAndGoldBanner, which uses URLHelper.HOME_URL. centsRecord fills a map supplied by the
 * caller instead of building its own.
 */
package cn.teltaren.xxt.http.cents;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

/**
 * 取益币接口
 */
public class CentsRequestApi extends BaseNetworkRequestApi {

	/**
	 * Holds the single instance; it stays null until getInstance first runs.
	 */
	private static CentsRequestApi api;

	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private CentsRequestApi() {

	}

	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static CentsRequestApi getInstance() {
		if (api == null) {
			api = new CentsRequestApi();
		}
		return api;
	}

	/**
	 * Forwards the context to httpRequest.CancelRequest, which decides what the cancel covers.
	 */
	public void CancelRequest(Context context) {
		httpRequest.CancelRequest(context);
	}
	
	
    /**
     * 进入取益币中心
     * @param context
     * @param iapicallback
     */
    public void CentsCenter(Context context,final IApiCallBack iapicallback) {
    	 HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","100114");
 
        // The map carries only cmd and the app info, because no caller argument is added.
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    /**
     * 进入取益币中心、取益金中心的banner
     * @param context
     * @param iapicallback
     */
    public void CentsCenterAndGoldBanner(Context context, int type, final IApiCallBack iapicallback) {
    	 HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","10071");
        params.put("type",type);

        // The app info is looked up with the cmd value put above. The merge
        // comes after type, so a same-named app info key would replace it.
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        // This is the only method in the class that posts to HOME_URL instead of CENT_URL.
        httpRequest.requestData(context, URLHelper.HOME_URL, params, iapicallback);
    }
    
    
    
    
    /**
     * 取益币条件列表
     * 
     * @param context
     * @param iapicallback
     */
    public void CentsConditionList(Context context,final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","100119");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    /**
     * 我的取益币明细
     * 
     * @param context
     * @param iapicallback
     */
    public void CentsDetail(Context context,long dt,int pullType,long size,final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","100118");
        params.put("dt",dt);
        params.put("pullType",pullType);
        // size is a long here, so it is boxed as Long. centsGiftList takes an int size, which is
        // boxed as Integer, so the two send different types for the same key name.
        params.put("size",size);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    
    
    /**
     * 取益币领取
     * 
     * @param context
     * @param iapicallback
     */
    public void CentsGrowth(Context context,long activityId,final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","1001151");
        // activityId is put as a long with no range check; zero or a negative value is sent
        // unchanged.
        params.put("activityId",activityId);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    /**
     *取得各年级各班本月取益币领取信息
     * 
     * @param context
     * @param iapicallback
     */
    public void CentsRecord(Context context,long classId, long taskId, final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "100115");
        params.put("classId", classId);
        // A HashMap keeps no insertion order, so the order of these puts matters only for the
        // merge that follows, not for how the map is read later.
        params.put("taskId", taskId);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    
    /**
     * 取得每日取益币与取益金1任务总数和完成数
     * 
     * @param context
     * @param iapicallback
     */
    public void GoldCentsEveryDayTask(Context context,final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","100116");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    /**
     * 取得取益金卡中取益币三任务和取益金一任务完成情况
     * 
     * @param context
     * @param iapicallback
     */
    public void GoldCentsOneTask(Context context,final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","100117");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    /**
     *取益币确定兑换接口
     * @param context
     * @param iapicallback
     */
    public void centsConfirmExchange(Context context,int giftId,final IApiCallBack iapicallback){
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","1001111");
        // centsConfirmExchange and centsSubmitExchange build identical maps except for the cmd
        // value, so both send the same int giftId under the same key.
        params.put("giftId",giftId);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    /**
     *取益币确定赠送接口
     * @param context
     * @param iapicallback
     */
    public void centsConfirmGiven(Context context,int giftId,int phoneArea, String phone, String verifyCode, final IApiCallBack iapicallback){
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","1001112");
        params.put("giftId",giftId);
        params.put("phoneArea", phoneArea);
        params.put("phone", phone);
        // The gift id, phone area, phone and verifyCode are all sent without checks. Null or empty
        // strings go into the map as given, and the app info merge after them would replace any
        // same-named key.
        params.put("verifyCode", verifyCode);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    /**
     * 取益币已兑换礼品列表接口
     * @param context
     * @param iapicallback
     */
    public void centsExchangedGiftList(Context context,long dt,int pullType,long size,final IApiCallBack iapicallback){
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","1001113");
        params.put("dt",dt);
        params.put("pullType",pullType);
        // Like CentsDetail, this method takes size as a long, whereas centsGiftList takes an int.
        params.put("size",size);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    /**
     * 取益币兑换礼品列表
     * @param context
     * @param iapicallback
     */
    public void centsGiftList(Context context,long dt,int pullType,int size,final IApiCallBack iapicallback){
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","1001110");
        params.put("dt",dt);
        params.put("pullType",pullType);
        params.put("size",size);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    /**
     * 取益币已兑换领取记录接口
     * 
     * @param context
     * @param iapicallback
     */
    public void centsRecord(Context context,HashMap<String,Object> params,final IApiCallBack iapicallback) {
    	// Adds the app info straight into the caller's map, so that map is changed and must
    	// already hold "cmd". If it does not, params.get returns null, and String.valueOf turns it
    	// into the string "null", which becomes the lookup key. Any caller key that matches an app
    	// info name is replaced.
    	params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    /**
     * 取益币商城是否已激活
     * 
     * @param context
     * @param iapicallback
     */
    public void centsStoreActive(Context context,final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","1001115");
        // The request has no arguments; the callback gets the result.
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }
    
    /**
     * 取益币兑换礼品提交接口
     * 
     * @param context
     * @param iapicallback
     */
    public void centsSubmitExchange(Context context,int giftId,final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","1001123");
        // The cmd value is the only thing that sets this apart from centsConfirmExchange.
        params.put("giftId",giftId);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }

    /**
     * 积分主页（积分、短信、订购、客户端按月）
     */
    public void CentSearch(Context context,final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","100111");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }

    /**
     * 积分绑定手机号
     */
    public void BindPhone(Context context,final IApiCallBack iapicallback, String phone) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","100112");
        // In this method the phone comes after the callback, while every other method in the class
        // takes the callback last. Callers must follow this order.
        params.put("phone",phone);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }

    /**
     * 金豆主页（按月的奖励记录）
     */
    public void CentSearchJx(Context context,final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","100113");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }

    /**
     * 积分规则列表
     */
    public void centsPrincipleList(Context context,final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","1001114");
        // Like CentSearch and CentSearchJx, this sends only cmd and the app info.
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }

    /**
     * 会员积分信息（积分、等级、签到状态）
     */
    public void sDCentsInfo(Context context,final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","1001116");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        // The request has no arguments beyond cmd, so its result depends only on the app info for
        // that cmd.
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }

    /**
     * 会员签到
     */
    public void signSD(Context context,long ids,final IApiCallBack iapicallback) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd","1001117");
        // One long value is sent under "ids", put before the merge like every other argument in
        // this class.
        params.put("ids",ids);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.CENT_URL, params, iapicallback);
    }

}
