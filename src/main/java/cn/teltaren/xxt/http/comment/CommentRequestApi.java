/*
 * Builds the request bodies for the comment feature and sends each one through the inherited
 * httpRequest to URLHelper.COMMENT_INFO. Each method fills a new HashMap with a String "cmd" code
 * and its own fields, then merges the map that ShareData returns for that cmd, and passes the map,
 * the Context and the caller's IApiCallBack to requestData. Results reach the caller only through
 * that callback. No method keeps state between calls, and one shared instance is obtained through
 * getInstance.
 */
package cn.teltaren.xxt.http.comment;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.comment.SendCommentBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

public class CommentRequestApi extends BaseNetworkRequestApi {
    /**
     * The shared instance. It stays null until the first getInstance call and is reused after
     * that.
     */
    private static CommentRequestApi api;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private CommentRequestApi() {

    }

    public static CommentRequestApi getInstance() {
        // A new object is built only while the field is still null, so every later call returns
        // the same one.
        if (api == null) api = new CommentRequestApi();
        return api;
    }

    /**
     * 获取点评列表
     *
     * @param context
     * @param usertype
     * @param callBack
     */
    public void getCommentInfo(Context context, int usertype, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100171");
        // usertype is stored as a boxed Integer, so it keeps its numeric type in the body rather
        // than becoming a string.
        bodyParam.put("usertype", usertype);
        // The cmd is read back out of the map and cast to String, so it must be stored as a
        // String; storing it as a number would throw ClassCastException here. putAll runs after
        // the method's own fields, so any key that the app-info map also holds replaces the value
        // set above.
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.COMMENT_INFO, bodyParam, callBack);
    }

    /**
     * 回复点评
     *
     * @param context
     * @param replycontent
     * @param commentid
     * @param callBack
     */
    public void commentReply(Context context, String replycontent, String commentid, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100172");
        bodyParam.put("replycontent", replycontent);
        // Both fields go out exactly as passed. A null replycontent or commentid is stored as a
        // null value, because HashMap accepts null values.
        bodyParam.put("commentid", commentid);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.COMMENT_INFO, bodyParam, callBack);
    }

    /**
     * 赠送鲜花
     *
     * @param context
     * @param flowerCount
     * @param teacherId
     * @param callBack
     */
    public void commentGiveFlower(Context context, int flowerCount, long teacherId, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100173");
        bodyParam.put("flowercount", flowerCount);
        // flowerCount is boxed as Integer and teacherId as Long, so the two ids keep different
        // numeric types.
        bodyParam.put("teacherid", teacherId);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.COMMENT_INFO, bodyParam, callBack);
    }

    /**
     * 赠送花记录
     *
     * @param context
     * @param callBack
     */
    public void commentFlowerRecord(Context context, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        // Only the cmd and the app info are sent, with no caller-specific fields; the same holds
        // for the next two list calls.
        bodyParam.put("cmd", "100174");
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.COMMENT_INFO, bodyParam, callBack);
    }

    /**
     * 获取点赞列表
     *
     * @param context
     * @param callBack
     */
    public void commentGetHeartList(Context context, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100175");
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.COMMENT_INFO, bodyParam, callBack);
    }

    /**
     * 查询给老师送过花的用户列表
     *
     * @param context
     * @param callBack
     */
    public void commentGetFlowerList(Context context, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100176");
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.COMMENT_INFO, bodyParam, callBack);
    }

    /**
     * 写点评
     *
     * @param context
     * @param sendCommentBean
     * @param callBack
     */
    public void commentWrite(Context context, SendCommentBean sendCommentBean, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100177");
        // All four values are copied from the bean as they are. sendCommentBean must not be null,
        // because its getters are called directly. The student list is stored as the bean returns
        // it, with no conversion here.
        bodyParam.put("commentcontent", sendCommentBean.getCommentcontent());
        bodyParam.put("commentfield", sendCommentBean.getCommentfield());
        bodyParam.put("heartcount", sendCommentBean.getHeartcount());
        bodyParam.put("studentlist", sendCommentBean.getStudentlist());
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.COMMENT_INFO, bodyParam, callBack);
    }

    /**
     * 查询点评库
     *
     * @param context
     * @param pId
     * @param callBack
     */
    public void commentLibrary(Context context, int pId, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("cmd", "100178");
        // The key is spelled "pId" with this exact casing, unlike the lowercase keys used in the
        // other methods here.
        bodyParam.put("pId", pId);
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.COMMENT_INFO, bodyParam, callBack);
    }

    /**
     * 查询给老师送过花的用户列表
     *
     * @param context
     * @param callBack
     */
    public void commentGivenTeacherList(Context context, IApiCallBack callBack) {
        HashMap<String, Object> bodyParam = new HashMap<String, Object>();
        // The body has the same shape as commentGetFlowerList; only the cmd value is different.
        bodyParam.put("cmd", "100179");
        bodyParam.putAll(ShareData.getInstance().getAppInfo((String) bodyParam.get("cmd")));
        httpRequest.requestData(context, URLHelper.COMMENT_INFO, bodyParam, callBack);
    }


}
