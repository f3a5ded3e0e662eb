/*
 * Builds and sends the class-circle requests: posting and listing entries, loading details and
 * albums, liking, and adding or deleting comments. Each of the ten methods sends its own "1201xx"
 * code, from "120101" to "120110", to the single class-circle URL through the inherited
 * httpRequest. Every method fills a fresh map in one order: first the code, then the app info
 * looked up with that code, then its own fields. There is no protocol-version branch here, unlike
 * the album requests.
 */
package cn.teltaren.xxt.http.classcircle;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.classcircle.PhotoListBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.List;

/**班级动态接口
 */
public class ClassCircleRequestApi extends BaseNetworkRequestApi{
    /**
     * Holds the one instance that getInstance creates lazily and then keeps returning.
     */
    private static ClassCircleRequestApi api;

    private ClassCircleRequestApi(){

    }

    /**
     * Creates the instance on the first call, with no locking, and returns the same object
     * afterwards.
     */
    public static ClassCircleRequestApi getInstance() {
        if(api==null){
            api = new ClassCircleRequestApi();
        }
        return api;
    }
    /**(班级圈-发布班级圈)
     还要必须的classIdList	List<Integer>	发布班级圈的班级库编号列表
     +必须的content	String	发布的内容
     +growUpTreeType	int  此条动态对应的成长树的类型
     photoList	List<PhotoListBean>	图片列表
     */
    public void publishClassCircle(Context context, List<Integer> classIdList, String content,
                                   int growUpTreeType, List<PhotoListBean> photoList, IApiCallBack iApiCallBack) {
        HashMap<String, Object> pairs = new HashMap<String, Object>();
        // The code must be put first because the next line reads it back to look up the app info.
        // For example, "120101" is passed to getAppInfo as the string "120101".
        pairs.put("cmd", "120101");
        pairs.putAll(ShareData.getInstance().getAppInfo(String.valueOf(pairs.get("cmd"))));
        // The request fields are put after the app info, so they override any same-named key that
        // getAppInfo returned.
        pairs.put("classIdList", classIdList);
        pairs.put("content", content);
        pairs.put("growUpTreeType", growUpTreeType);
        pairs.put("photoList", photoList);
        httpRequest.requestData(context, URLHelper.CLASSCIRCLE_URL, pairs, iApiCallBack);
    }

    /**(班级圈-获取班级圈列表)
     还要必须的classIdList,List<Integer>,要获取班级圈列表的班级库的id列表
     +必须的dt,long,时间戳
     +必须的pageSize,int,分页大小
     */
    public void getClassCircleList(Context context, List<Integer> classIdList, long dt, int pageSize, IApiCallBack iApiCallBack) {
        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("cmd", "120102");
        pairs.putAll(ShareData.getInstance().getAppInfo(String.valueOf(pairs.get("cmd"))));
        pairs.put("classIdList", classIdList);
        // dt goes into the map as a long and pageSize as an int. The map keeps whatever type each
        // argument has.
        pairs.put("dt", dt);
        pairs.put("pageSize", pageSize);
        httpRequest.requestData(context, URLHelper.CLASSCIRCLE_URL, pairs, iApiCallBack);
    }
    /**(班级圈-获取班级圈详情列表)
     还要必须的ids,List<Integer>,班级圈的id列表
     */
    public void getClassCircleDetails(Context context, List<Integer> ids,
                                      IApiCallBack iApiCallBack) {
        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("cmd", "120103");
        pairs.putAll(ShareData.getInstance().getAppInfo(String.valueOf(pairs.get("cmd"))));
        // The whole id list is stored as one map value, and an empty list is sent as is.
        pairs.put("ids", ids);
        httpRequest.requestData(context, URLHelper.CLASSCIRCLE_URL, pairs, iApiCallBack);
    }
    /**(班级圈-删除班级圈)
     还要必须的id,int	班级圈记录id
     */
    public void deleteClassCircle(Context context, int classCircleId, IApiCallBack iApiCallBack) {
        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("cmd", "120104");
        pairs.putAll(ShareData.getInstance().getAppInfo(String.valueOf(pairs.get("cmd"))));
        // The id is sent under the key "id", not "classCircleId" as in isPraise and addComment.
        pairs.put("id", classCircleId);
        httpRequest.requestData(context, URLHelper.CLASSCIRCLE_URL, pairs, iApiCallBack);
    }
    /**(班级圈-获取班级相册)
     还要必须的claId,int,班级ID
     */
    public void getAlbumList(Context context, int claId,
                             IApiCallBack iApiCallBack) {
        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("cmd", "120105");
        pairs.putAll(ShareData.getInstance().getAppInfo(String.valueOf(pairs.get("cmd"))));
        // Only the class id is added here. The user fields come from the app info.
        pairs.put("claId", claId);
        httpRequest.requestData(context, URLHelper.CLASSCIRCLE_URL, pairs, iApiCallBack);
    }
    /**(班级圈-我的相册)
     还要必须的
     pageSize	int	分片大小
     dt	long	动态时间戳
     */
    public void getMyAlbumList(Context context, long dt, int pageSize,
                               IApiCallBack iApiCallBack) {
        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("cmd", "120106");
        pairs.putAll(ShareData.getInstance().getAppInfo(String.valueOf(pairs.get("cmd"))));
        // This method takes dt before pageSize, while getOtherAlbumList takes pageSize before dt.
        pairs.put("dt", dt);
        pairs.put("pageSize", pageSize);
        httpRequest.requestData(context, URLHelper.CLASSCIRCLE_URL, pairs, iApiCallBack);
    }
    /**(班级圈-他的相册)
     还要必须的
     pageSize	int	分片大小
     dt	long	动态时间戳
     viewAreaAbb 用户地区编号
     viewUserType 查询用户类型
     viewUserId 查看用户id
     claId       查看用户班级
     */
    public void getOtherAlbumList(Context context, int claId,String viewAreaAbb,int viewUserId,int viewUserType, int pageSize, long dt,
                                  IApiCallBack iApiCallBack) {
        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("cmd", "120107");
        pairs.putAll(ShareData.getInstance().getAppInfo(String.valueOf(pairs.get("cmd"))));
        // The signature orders claId, viewAreaAbb, viewUserId, viewUserType, pageSize, dt. An int
        // passed in dt's position still compiles, so callers must keep pageSize and dt in the
        // right places.
        pairs.put("claId", claId);
        pairs.put("viewAreaAbb", viewAreaAbb);
        pairs.put("viewUserId", viewUserId);
        pairs.put("viewUserType", viewUserType);
        pairs.put("dt", dt);
        pairs.put("pageSize", pageSize);
        httpRequest.requestData(context, URLHelper.CLASSCIRCLE_URL, pairs, iApiCallBack);
    }
    /**(班级圈-点赞或取消赞)
     还要必须的
     classCircleId	int	班级圈id
     upvoteType	int	赞或取消赞
     */
    public void isPraise(Context context, int classCircleId,int upvoteType,
                         IApiCallBack iApiCallBack) {
        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("cmd", "120108");
        pairs.putAll(ShareData.getInstance().getAppInfo(String.valueOf(pairs.get("cmd"))));
        pairs.put("classCircleId", classCircleId);
        // upvoteType is forwarded unchanged, and the code sends the same request code whichever
        // value it holds.
        pairs.put("upvoteType", upvoteType);
        httpRequest.requestData(context, URLHelper.CLASSCIRCLE_URL, pairs, iApiCallBack);
    }
    /**(班级圈-评论)
     还要必须的
     classCircleId	int	班级圈id
     commentId	int	评论id
     content	String	评论内容
     */
    public void addComment(Context context, int classCircleId,int commentId,String content,
                           IApiCallBack iApiCallBack) {
        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("cmd", "120109");
        pairs.putAll(ShareData.getInstance().getAppInfo(String.valueOf(pairs.get("cmd"))));
        pairs.put("classCircleId", classCircleId);
        // commentId is always sent next to the content, even when it is zero.
        pairs.put("commentId", commentId);
        pairs.put("content", content);
        httpRequest.requestData(context, URLHelper.CLASSCIRCLE_URL, pairs, iApiCallBack);
    }

    /**(班级圈-删除评论)
     还要必须的
     commentId	int
     */
    public void deleteComment(Context context, int commentId,
                              IApiCallBack iApiCallBack) {
        HashMap<String, Object> pairs = new HashMap<String, Object>();
        pairs.put("cmd", "120110");
        pairs.putAll(ShareData.getInstance().getAppInfo(String.valueOf(pairs.get("cmd"))));
        // Only the comment id is added, so the class-circle entry is not named in this request.
        pairs.put("commentId", commentId);
        httpRequest.requestData(context, URLHelper.CLASSCIRCLE_URL, pairs, iApiCallBack);
    }
}
