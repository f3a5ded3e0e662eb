/*
 * Builds and sends the class-album requests: each public method packs its arguments into a
 * parameter map tagged with a "cmd" code, then hands the map to classAlbumMobile. classAlbumMobile
 * adds the common fields and sends everything through the inherited httpRequest, with the
 * IApiCallBack passed straight through. Which code and URL are used depends on ShareData's
 * protocol version. Only the exact string "1.6.2" selects the "1"-prefixed codes, the role-based
 * common fields and a URL ending in "/"+cmd. Any other value, such as "1.7", uses the unprefixed
 * codes, the getAppInfo fields and the bare album URL.
 */
package cn.teltaren.xxt.http.classalbum;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.Photos;
import cn.teltaren.xxt.config.ConfigRead;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**班级相册接口
 */
public class ClassAlbumRequestApi extends BaseNetworkRequestApi{
    private ConfigRead configRead;
    /**
     * Holds the one instance that getInstance creates on its first call and returns on every later
     * call.
     */
    private static ClassAlbumRequestApi api;

    /**
     * Private, so instances come only from getInstance.
     */
    private ClassAlbumRequestApi(){

    }

    /**
     * Creates the instance lazily on the first call, with no locking, and reuses it afterwards.
     */
    public static ClassAlbumRequestApi getInstance() {
        if(api==null){
            api = new ClassAlbumRequestApi();
        }
        return api;
    }

    /**
     * Passes the Context to the inherited httpRequest's CancelRequest, so it should be the same
     * Context the album requests were sent with.
     */
    public void CancelRequest(Context context){
        httpRequest.CancelRequest(context);
    }

    /**(班级主页-获取班级相册)
     * cmd = 10051 (1.6.2版本以下cmd = 10051)
     */
    public void classAlbumList(Context context, int type, long classId, IApiCallBack iApiCallBack){
        // Any type other than 1 or 2 returns at once, so no request is sent and the callback is
        // never called.
        if (type != 1 && type != 2){
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("classId", classId);
        // The code is fixed, with no version branch, so under protocol "1.6.2" the request goes to
        // the album URL followed by "/10051".
        params.put("cmd", "10051");
        classAlbumMobile(context, params, iApiCallBack);
    }

    /**(班级主页-查看班级相册)
     * cmd = 10052  (1.6.2版本以下cmd	=10052)
     * @param context
     * @param classId	班级id
     * @param iApiCallBack
     */
    public void classAlbumInformation(Context context, long classId, IApiCallBack iApiCallBack) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("classId", classId);
        // Prefixing "1" gives the new code, for example "10052" becomes "110052". This is the only
        // method in the file whose code is set after its other fields.
        if(ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")){
            params.put("cmd", "110052");
        }else{
            params.put("cmd", "10052");
        }

        classAlbumMobile(context, params, iApiCallBack);
    }

    /**(班级主页-相册列表）
     * cmd = 10053  (1.6.2版本以下cmd	10053)
     * type 1: the class's albums, 2: mine; page from 0, size a page
     */
    public void albumList(Context context, String classId, int type, int page, int size, IApiCallBack iApiCallBack){
        Map<String, Object> params = new HashMap<String, Object>();
        if(ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")){
            params.put("cmd", "110053");
        }else{
            params.put("cmd", "10053");
        }
        // Unlike the other methods, classId arrives as a String and is stored as a String.
        params.put("classId", classId);
        params.put("type", type);
        params.put("page", page);
        params.put("size", size);
        classAlbumMobile(context, params, iApiCallBack);
    }

    /**(班级主页-查看更多相册)
     * cmd = 10054  (1.6.2版本以下cmd	10054)
     * pullType 不会发送
     */
    public void moreAlbums(Context context, long classId, int type, long viewUserId, int viewUserType, int pullType, String dt, int page, int size, IApiCallBack iApiCallBack){
        Map<String, Object> params = new HashMap<String, Object>();
        if(ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")){
            params.put("cmd", "110054");
        }else{
            params.put("cmd", "10054");
        }
        // pullType is accepted by the signature but never put into the map.
        params.put("classId", classId);
        params.put("type", type);
        params.put("page", page);
        params.put("size", size);
        params.put("viewUserId", viewUserId);
        params.put("viewUserType", viewUserType);
        params.put("dt", dt);
        // Putting "page" a second time replaces the earlier entry with the same value, so the map
        // holds a single page field.
        params.put("page", page);

        classAlbumMobile(context, params, iApiCallBack);
    }

    /**(班级主页-查看相册评论列表)
     * cmd = 10057 (1.6.2版本以下cmd	10057)
     */
    public void albumCommentList(Context context,long photoId, int pullType, int size, String dt, IApiCallBack iApiCallBack){
        Map<String, Object> params = new HashMap<String, Object>();
        if(ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")){
            params.put("cmd", "110057");
        }else{
            params.put("cmd", "10057");
        }
        params.put("photoId", photoId);
        params.put("pullType", pullType);
        params.put("size", size);
        params.put("dt", dt);

        classAlbumMobile(context, params, iApiCallBack);
    }

    /**(班级主页-查看相册详情)
     * cmd = 10055  (1.6.2版本以下cmd	10055)
     */
    public void albumDetails(Context context, long photoId, IApiCallBack iApiCallBack){
        Map<String, Object> params = new HashMap<String, Object>();
        if(ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")){
            params.put("cmd", "110055");
        }else{
            params.put("cmd", "10055");
        }
        params.put("photoId",photoId);

        classAlbumMobile(context, params, iApiCallBack);
    }

    /**班级主页-查看班级与相册的互动列表
     * cmd = 100511	(1.6.2版本以下cmd	100511)
     */
    public void albumCommentAndPraiseList(Context context,int type, int pullType, String dt, int size, int classId, IApiCallBack iApiCallBack){
        Map<String, Object> params = new HashMap<String, Object>();
        if(ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")){
            // Six-digit codes follow the same prefix rule, so "100511" becomes "1100511".
            params.put("cmd", "1100511");
        }else{
            params.put("cmd", "100511");
        }
        params.put("classId", classId);
        params.put("type", type);
        params.put("pullType", pullType);
        params.put("dt", dt);
        params.put("size", size);

        classAlbumMobile(context, params, iApiCallBack);
    }

    /**班级主页-查看班级中相册的互动列表
     * cmd = 100512  (1.6.2版本以下cmd	100512)
     */
    public void albumPicCommentAndPraiseList(Context context,Long photoId, int like, IApiCallBack iApiCallBack){
        Map<String, Object> params = new HashMap<String, Object>();
        if(ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")){
            params.put("cmd", "1100512");
        }else{
            params.put("cmd", "100512");
        }
        // photoId is a boxed Long, so a null value is stored as a null map entry rather than
        // rejected here.
        params.put("photoId", photoId);
        params.put("like", like);

        classAlbumMobile(context, params, iApiCallBack);
    }

    /**(班级主页-上传相册）
     * cmd = 100510 (1.6.2版本以下cmd	100510)
     */
    public void uploadPhotos(Context context, long classId, List<Photos> photos, int studentId, int shareType, int isGetCent, IApiCallBack iApiCallBack){
        Map<String, Object> params = new HashMap<String, Object>();
        if(ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")){
            // Both uploadPhotos overloads send the same code. They differ only in the extra
            // "classIds" string.
            params.put("cmd", "1100510");
        }else{
            params.put("cmd", "100510");
        }
        params.put("classId", classId);
        params.put("shareType", shareType);
        params.put("studentId", studentId);
        params.put("photos", photos);
        params.put("isGetCent", isGetCent);

        classAlbumMobile(context, params, iApiCallBack);
    }

    /**(班级主页-上传相册-共享相册）
     * cmd = 100510 (1.6.2版本以下cmd	100510)
     */
    public void uploadPhotos(Context context, long classId, String classIds, List<Photos> photos,
                             int studentId, int shareType, int isGetCent, IApiCallBack iApiCallBack){
        Map<String, Object> params = new HashMap<String, Object>();
        if(ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")){
            params.put("cmd", "1100510");
        }else{
            params.put("cmd", "100510");
        }
        params.put("classId", classId);
        // classIds travels as one String next to the single long classId. Its format is left to
        // the caller.
        params.put("classIds", classIds);
        params.put("shareType", shareType);
        params.put("studentId", studentId);
        params.put("photos", photos);
        params.put("isGetCent", isGetCent);

        classAlbumMobile(context, params, iApiCallBack);
    }

    /**(班级主页-删除相册）
     * cmd = 100513  (1.6.2版本以下cmd	100513)
     */
    public void deleteAlbum(Context context,Long photoId, IApiCallBack iApiCallBack){
        Map<String, Object> params = new HashMap<String, Object>();
        // Delete and edit use one fixed code under both protocol versions. Under "1.6.2" the URL
        // ends in "/100513" or "/100514".
        params.put("cmd", "100513");
        params.put("photoId", photoId);

        classAlbumMobile(context, params, iApiCallBack);
    }

    /**(班级主页-编辑相册）
     * cmd = 100514 (1.6.2版本以下cmd	100514)
     */
    public void editAlbum(Context context, Long photoId, String desc, IApiCallBack iApiCallBack){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "100514");
        params.put("photoId", photoId);
        params.put("desc", desc);

        classAlbumMobile(context, params, iApiCallBack);
    }

    /**(班级主页-添加相册评论）
     * cmd = 10058  (1.6.2版本以下cmd	10058)
     */
    public void albumComment(Context context, long photoId, String content, long commentId, IApiCallBack iApiCallBack){
        Map<String, Object> params = new HashMap<String, Object>();
        if(ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")){
            params.put("cmd", "110058");
        }else{
            params.put("cmd", "10058");
        }
        params.put("photoId", photoId);
        params.put("content", content);
        params.put("commentId", commentId);

        classAlbumMobile(context, params, iApiCallBack);
    }


    /**
     * Merges the common fields with the caller's map into a new map p and sends p. The caller's
     * map is only read. A null params map sends just the common fields.
     */
    @SuppressWarnings("unchecked")
    public void classAlbumMobile(Context context, Map<String, Object> params, IApiCallBack iApiCallBack){
        Map<String, Object> p = new HashMap<String, Object>();
        // The version is read again here. The caller already chose its cmd code with the same
        // check, so both reads must agree for the code and the URL form to match.
        if(ShareData.getInstance().getConfigRead().getProtocolVersion().equals("1.6.2")){
            p.put("account", BaseApplication.getRole().getAccount());
            p.put("areaAbb", BaseApplication.getRole().getAreaAbb());
            p.put("className", BaseApplication.getRole().getClassName());
            // dateTime is always sent as a null entry under this protocol.
            p.put("dateTime", null);
            p.put("platform", "android");
            p.put("schoolId", BaseApplication.getRole().getSchoolId());
            p.put("sessionKey ", BaseApplication.getSession());
            p.put("userId", BaseApplication.getRole().getUserId());
            p.put("userType", BaseApplication.getRole().getUserType());
            // The version value is the same string that selected this branch, so it is "1.6.2".
            p.put("version", ShareData.getInstance().getConfigRead().getProtocolVersion());
            // params is merged last, so any key the caller supplies, including "version" or
            // "userId", overrides the common value.
            if(params!=null){
                p.putAll(params);
            }
            // The cmd code also becomes part of the path. For example, albumDetails gives the
            // album URL + "/110055". With a null params map, string concatenation renders the
            // missing cmd as "null".
            httpRequest.requestData(context, URLHelper.CLASSALBUM_URL+"/"+p.get("cmd"), p, iApiCallBack);
        }else{
            // The common fields come from getAppInfo, looked up with the string form of whatever
            // the caller's params hold under "cmd".
            p.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params != null ? params.get("cmd") : null)));
            // As in the other branch, the caller's entries are applied after the app info, so they
            // take precedence over same-named keys.
            if(params!=null){
                p.putAll(params);
            }
            // Here the URL has no suffix, so the server sees the cmd code only inside the
            // parameter map.
            httpRequest.requestData(context, URLHelper.CLASSALBUM_URL, p, iApiCallBack);
        }
    }
}
