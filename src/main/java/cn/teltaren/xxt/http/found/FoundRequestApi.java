/*
 * Builds request bodies for the discovery-page features: third-party business queries, opening and
 * unsubscribing, app and page entry, course and app lists, scenes, columns, orders and payments,
 * and device binding. Most methods fill a new HashMap with a String "cmd" code and their own
 * fields, merge ShareData's app info for that cmd, and send the map through the inherited
 * httpRequest. Most go to URLHelper.FOUND_URL; getCampusGuard and getCapacitySecurityUrl use their
 * own URLs. Many short overloads only supply default values and delegate to a fuller form, so
 * changing the fuller form changes all of its callers. Results return only through the
 * IApiCallBack passed in, and the one instance comes from getInstance.
 */
package cn.teltaren.xxt.http.found;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.OrderCommodityList;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoundRequestApi extends BaseNetworkRequestApi {
    /**
     * The shared instance. It is created on the first getInstance call.
     */
    private static FoundRequestApi api;

    private FoundRequestApi() {

    }

    public static FoundRequestApi getInstance() {
        // A new object is built only while the field is null, so every later call returns the same
        // object.
        if (api == null) api = new FoundRequestApi();
        return api;
    }

    /**
     * 取消所有请求
     *
     * @param context
     */
    public void CancelRequest(Context context) {
        // Passes the same Context straight to httpRequest. This class keeps no request list of its
        // own, so what gets cancelled is up to httpRequest.
        httpRequest.CancelRequest(context);
    }

    /**
     * 第三方业务列表
     *
     * @param familyid
     * @param callBack
     */
    public void BusinessList(Context context, String familyid, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "10086");
        bodyParam.put("familyId", familyid);
        // The cmd is read back and cast to String, so it must be stored as a String. Because
        // putAll runs after the method's own keys, any app-info key with the same name overwrites
        // them.
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 第三方业务全部open状态查询
     *
     * @param callBack
     */
    public void CPBusinessCan(Context context, String verifyCcode, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "10090");
        // The value passed as verifyCcode is sent under the key "id".
        bodyParam.put("id", verifyCcode);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 第三方业务开通状态
     *
     * @param callBack
     */
    public void CPDetails(Context context, String verifyCcode, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "10083");
        bodyParam.put("id", verifyCcode);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 应用一次进入
     *
     * @param familyId
     * @param id
     * @param callBack
     */
    public void AppOnceEnter(Context context, String familyId, IApiCallBack callBack) {
        // Delegates with id 0, which the full overload sends as "entrance".
        AppOnceEnter(context, familyId, 0, callBack);
    }

    public void AppOnceEnter(Context context, String familyId, int id, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "10084");
        bodyParam.put("id", familyId);
        // familyId is sent as "id", source is fixed at 0, and the int argument becomes "entrance".
        // AppOnceEnterFromAuthActivity sends the same cmd with source 1.
        bodyParam.put("source", 0);
        bodyParam.put("entrance", id);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 王卡获取验证码
     *
     * @param callBack
     */
    public void getVerifictionCode(Context context, String businessCode, int open, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "10091");
        // Here the app info is merged before businessCode and open. Those two keys are therefore
        // written last and win over any same-named value from ShareData, which is the reverse of
        // the order used in most other methods.
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        bodyParam.put("businessCode", businessCode);
        bodyParam.put("open", open);
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 王卡开通
     *
     * @param businessCode
     * @param open
     * @param verifyCcode
     * @param callBack
     */
    public void openBusiness(Context context, String businessCode, int open, String verifyCcode, IApiCallBack callBack) {
        // Java picks this overload when the fourth argument is a String and sends cmd 10092. An
        // int fourth argument picks the familyId form below, which sends cmd 10091, so
        // openBusiness(ctx, "B", 1, "123", cb) and openBusiness(ctx, "B", 1, 123, cb) reach
        // different commands.
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "10092");
        // The app info is merged first, so businessCode, open and verifyCcode overwrite any
        // same-named app-info keys.
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        bodyParam.put("businessCode", businessCode);
        bodyParam.put("open", open);
        bodyParam.put("verifyCcode", verifyCcode);
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 开通或退订业务
     *
     * @param businessCode
     * @param open
     * @param familyId
     * @param callBack
     */
    public void openBusiness(Context context, String businessCode, int open, int familyId, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        // Uses the same cmd as getVerifictionCode but adds familyId, and merges the app info last.
        // In this form, app-info keys override the caller's fields.
        bodyParam.put("cmd", "10091");
        bodyParam.put("familyId", familyId);
        bodyParam.put("businessCode", businessCode);
        bodyParam.put("open", open);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 带验证码开通业务
     *
     * @param verifyCcode
     * @param businessCode
     * @param open
     * @param phone
     * @param callBack
     */
    public void qrOpenBusiness(Context context, String verifyCcode, String businessCode, int open, String phone, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        // Uses the same cmd as the verify-code openBusiness overload, plus phone. The app info is
        // merged last here instead of first.
        bodyParam.put("cmd", "10092");
        bodyParam.put("businessCode", businessCode);
        bodyParam.put("verifyCcode", verifyCcode);
        bodyParam.put("open", open);
        bodyParam.put("phone", phone);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 我的表现分
     *
     * @param dt
     * @param pullType
     * @param size
     * @param callBack
     */
    public void CPScore(Context context, long dt, int pullType, int size, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "10089");
        // dt is boxed as a Long. dt, pullType and size are sent unchanged, with no range check.
        bodyParam.put("dt", dt);
        bodyParam.put("pullType", pullType);
        bodyParam.put("size", size);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * App列表
     *
     * @param callBack
     */
    public void CpList(Context context, String fromTime, int gradeId, int classId, int appId, int type, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "10081");
        // On the wire the fields are renamed: fromTime goes out as "dt", classId as "subjectId"
        // and appId as "categoryId".
        bodyParam.put("dt", fromTime);
        bodyParam.put("gradeId", gradeId);
        bodyParam.put("subjectId", classId);
        bodyParam.put("categoryId", appId);
        bodyParam.put("type", type);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /** The course list as the found page asks for it: no type (0). */
    public void CpList(Context context, String fromTime, int gradeId, int classId, int appId, IApiCallBack callBack) {
        CpList(context, fromTime, gradeId, classId, appId, 0, callBack);
    }

    /**
     * 学习阶段（当前阶段的精品课程）
     *
     * @param callBack
     */
    public void CPBanner(Context context, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        // Sends only the cmd and the app info.
        bodyParam.put("cmd", "10088");
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    public void CpMyList(Context context, String fromTime, int subjectId, int pageNum, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        // Shares cmd 100936 with CpMyList2 and getMyAppList. Here subjectId is sent as "gradeId"
        // and pageNum as "type", and no subjectId or categoryId key is sent at all.
        bodyParam.put("cmd", "100936");
        bodyParam.put("dt", fromTime);
        bodyParam.put("gradeId", subjectId);
        bodyParam.put("type", pageNum);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * APP课表
     *
     * @param callBack
     */
    public void CpMyList2(Context context, String fromTime, int gradeid, int subjectid, int categoryId, int itemSize, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        // Of the three methods that send cmd 100936, this is the only one that also sends
        // categoryId. itemSize goes out under "type".
        bodyParam.put("cmd", "100936");
        bodyParam.put("dt", fromTime);
        bodyParam.put("gradeId", gradeid);
        bodyParam.put("subjectId", subjectid);
        bodyParam.put("categoryId", categoryId);
        bodyParam.put("type", itemSize);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 第三方业务一次进入
     *
     * @param familyId
     * @param appId
     * @param type
     * @param id
     * @param callBack
     */
    public void HtmlOnceEndter(Context context, String familyId, String appId, String type, int id, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "10082");
        bodyParam.put("id", familyId);
        // appId is added only when StringUtil.isEmpty says it is not empty. Otherwise the body has
        // no appId key, rather than an empty one.
        if (!StringUtil.isEmpty(appId))
            bodyParam.put("appId", appId);
        // type is a String in this form, so callers that hold a numeric app id turn it into text
        // first.
        bodyParam.put("type", type);
        bodyParam.put("entrance", id);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    public void HtmlOnceEndter(Context context, String id, IApiCallBack callBack) {
        // Sets entrance to 0 through the three-argument form, which in turn passes a null appId
        // and type "0".
        HtmlOnceEndter(context, id, 0, callBack);
    }

    public void HtmlOnceEndter(Context context, String id, int entrance, IApiCallBack callBack) {
        // The id is sent as "id", type is fixed at "0", and the caller's entrance is passed
        // through.
        HtmlOnceEndter(context, id, null, "0", entrance, callBack);
    }

    public void HtmlHealthEnter(Context context, int appId, IApiCallBack callBack) {
        // The numeric app id travels as the "type" string. For example, appId 12 gives type "12",
        // with id and appId both "" and entrance 0.
        HtmlOnceEndter(context, "", "", "" + appId, 0, callBack);
    }

    /**
     * 应用一次进入
     *
     * @param classId
     * @param callBack
     */
    public void AppOnceEnterFromAuthActivity(Context context, String classId, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "10084");
        bodyParam.put("id", classId);
        // source is 1 here and entrance is fixed at 0.
        bodyParam.put("source", 1);
        bodyParam.put("entrance", 0);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * HTML页面列表
     *
     * @param callBack
     */
    public void requestSceneList(Context context, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100932");
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    public void requestCPSceneData(Context context, String url, IApiCallBack callBack) {
        // Bypasses the cmd and app-info body and passes the given URL to requestCPData with a null
        // body.
        httpRequest.requestCPData(context, url, null, callBack);
    }

    /**
     * 栏目列表
     *
     * @param context
     * @param callback
     */
    public void requestColumnList(Context context, IApiCallBack callback) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100933");
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callback);
    }

    /**
     * 请求广告位地址
     *
     * @param context
     * @param callback
     */
    public void RequestBannerAddress(Context context, String id, IApiCallBack callback) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100934");
        // The banner slot id is sent as given under "id".
        bodyParam.put("id", id);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callback);
    }

    public void RequestShareV2Url(Context context, String id, String subId, String type, String url, IApiCallBack callback) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100935");
        // subId is added only when it is not empty. type and url are always put, and a null
        // argument is stored as a null value.
        if (!StringUtil.isEmpty(subId))
            bodyParam.put("subId", subId);
        bodyParam.put("type", type);
        bodyParam.put("url", url);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callback);
    }

    /**
     * 晚点放学首页接口
     *
     * @param context
     * @param callBack
     */
    public void getCampusGuard(Context context, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "120208");
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        // Goes to URLHelper.CAMPUSGUARD_URL instead of FOUND_URL, so this cmd is sent to a
        // different endpoint from the rest.
        httpRequest.requestData(context, URLHelper.CAMPUSGUARD_URL, bodyParam, callBack);
    }

    /**
     * 获取政务号信息
     *
     * @param context
     * @param callBack
     */
    public void getGovernmentInfo(Context context, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100937");
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 我的应用列表
     *
     * @param context
     * @param fromTime
     * @param schoolId
     * @param appId
     * @param type
     * @param callBack
     */
    public void getMyAppList(Context context, String fromTime, int schoolId, int classId, int appId, int type, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100936");
        bodyParam.put("dt", fromTime);
        // schoolId is sent as "gradeId" and classId as "subjectId".
        bodyParam.put("gradeId", schoolId);
        bodyParam.put("subjectId", classId);
        bodyParam.put("type", type);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    public void htmlFeedBackEnter(Context context, int appId, IApiCallBack callBack) {
        // Builds exactly the same request as HtmlHealthEnter.
        this.HtmlOnceEndter(context, "", "", "" + appId, 0, callBack);
    }

    /**
     * 筛选商品信息
     *
     * @param familyId
     * @param callBack
     */
    public void queryOrder(Context context, int familyId, String merchantCode, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100922");
        bodyParam.put("familyId", familyId);
        // merchantCode is sent under the key "commodityID".
        bodyParam.put("commodityID", merchantCode);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 提交订单信息
     *
     * @param context
     * @param familyId
     * @param loginName
     * @param msisdn
     * @param oprCode
     * @param mobileNo
     * @param OrderCommodityList
     * @param callBack
     */
    public void submitOrder(Context context, int familyId, int listNum, String loginName, String msisdn, int oprCode, String mobileNo,
                            List<OrderCommodityList> OrderCommodityList, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100921");
        bodyParam.put("familyId", familyId);
        bodyParam.put("listNum", listNum);
        bodyParam.put("loginName", loginName);
        bodyParam.put("msisdn", msisdn);
        bodyParam.put("oprCode", oprCode);
        // mobileNo is sent as "orderNumber", and only when it is not empty.
        if (!StringUtil.isEmpty(mobileNo))
            bodyParam.put("orderNumber", mobileNo);
        // The list object is put into the body as it is; no conversion happens here.
        bodyParam.put("orderCommodityList", OrderCommodityList);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 上报支付结果
     *
     * @param context
     * @param orderNumber
     * @param result
     * @param callBack
     */
    public void reportPayResult(Context context, String orderNumber, int result, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100923");
        bodyParam.put("orderNumber", orderNumber);
        // result is boxed as an Integer and sent together with the order number it belongs to.
        bodyParam.put("result", result);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 关闭超时订单
     *
     * @param context
     * @param msisdn
     * @param callBack
     */
    public void closeOrder(Context context, String msisdn, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100924");
        // The msisdn argument is sent as "orderNumber".
        bodyParam.put("orderNumber", msisdn);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 订购历史
     *
     * @param context
     * @param milliSeconds dt
     * @param callBack
     */
    public void orderHistory(Context context, int familyId, String merchantsCode, long milliSeconds, int pullType, int size, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100861");
        bodyParam.put("familyId", familyId);
        // merchantsCode is sent as "businessCode", and milliSeconds as "dt" in Long form.
        bodyParam.put("businessCode", merchantsCode);
        bodyParam.put("dt", milliSeconds);
        bodyParam.put("pullType", pullType);
        bodyParam.put("size", size);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    public void qureyBusinessByAppId(Context context, String verifyCcode, IApiCallBack callBack) {
        // Builds the same body as CPBusinessCan: cmd 10090 with the argument under "id".
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "10090");
        bodyParam.put("id", verifyCcode);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 批量开通或者退订
     *
     * @param context
     * @param familyIds
     * @param businessCode
     * @param open
     * @param callBack
     */
    public void BusinessBatchOperation(Context context, List<Integer> familyIds, String businessCode, int open, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100871");
        // Each id is wrapped in its own one-entry map, so familyIds [3, 7] become items
        // [{familyId=3}, {familyId=7}]. An empty list gives an empty items list, and a null list
        // throws NullPointerException at size().
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < familyIds.size(); i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("familyId", familyIds.get(i));
            items.add(item);
        }
        // open is sent under "type" here, not under "open" as in the single-business calls.
        bodyParam.put("type", open);
        bodyParam.put("items", items);
        bodyParam.put("businessCode", businessCode);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 安全能力平台URL
     *
     * @param context
     * @param callBack
     */
    public void getCapacitySecurityUrl(Context context, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "120301");
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        // Sent to URLHelper.CAPACITYSECURITY_URL instead of FOUND_URL.
        httpRequest.requestData(context, URLHelper.CAPACITYSECURITY_URL, bodyParam, callBack);
    }

    /**
     * 每日一练
     *
     * @param context
     * @param appId
     */
    public void practiceEveryday(Context context, int appId, IApiCallBack callBack) {
        // Unlike HtmlHealthEnter, this passes "0" for both id and appId; the app id again becomes
        // the type string.
        this.HtmlOnceEndter(context, "0", "0", "" + appId, 0, callBack);
    }

    /**
     * 推荐的第三方应用（安全守护等）
     *
     * @param type 应用类别
     */
    public void queryRecommendCpList(Context context, int type, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "10099");
        // The category is sent as an int under "type".
        bodyParam.put("type", type);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 安全守护：是否已绑定设备（设备号、IMEI、客服热线）
     */
    public void isBindingEquipment(Context context, int cpId, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100913");
        // Only cpId is sent besides the cmd and the app info.
        bodyParam.put("cpId", cpId);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }

    /**
     * 安全守护：绑定设备（定位套餐卡号、IMEI）
     */
    public void bindingEquipment(Context context, int cpId, String deviceNumber, String imei, int type, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100912");
        bodyParam.put("cpId", cpId);
        // deviceNumber and imei are sent as given, with no format check, and type is sent as an
        // int.
        bodyParam.put("deviceNumber", deviceNumber);
        bodyParam.put("imei", imei);
        bodyParam.put("type", type);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.FOUND_URL, bodyParam, callBack);
    }
}
